/*
 * Wraps a TransliteratorEx so callers obtain one by id through getInstance and then convert text
 * with transliterate.
 */
package com.mirezo.simcontactsmanager.icc

import com.huawei.android.icu.text.TransliteratorEx

/**
 * TransliteratorEx for transliteration operations
 */
class TransliteratorWrapper private constructor(private val transliterator: TransliteratorEx) {
    
    /**
     * Delegates each call to the wrapped transliterator with no added processing.
     */
    fun transliterate(text: String): String {
        return transliterator.transliterate(text)
    }
    
    companion object {
        @JvmStatic
        fun getInstance(id: String): TransliteratorWrapper {
            val instance = TransliteratorEx.getInstance(id)
            return TransliteratorWrapper(instance)
        }
    }
}
