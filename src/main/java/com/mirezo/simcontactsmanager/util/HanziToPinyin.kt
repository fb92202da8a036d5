/*
 * Builds its two transliterators once, when the lazy instance is first read, and toPinyin chains
 * them in order. A null input returns null without running either.
 */
package com.mirezo.simcontactsmanager.util

import com.mirezo.simcontactsmanager.icc.TransliteratorWrapper

/**
 * Spells Chinese characters in pinyin: Han to Latin, then the tone marks to plain ASCII. Other
 * text passes through.
 */
class HanziToPinyin private constructor() {
    private val hanToLatin = TransliteratorWrapper.getInstance("Han-Latin")
    private val latinToAscii = TransliteratorWrapper.getInstance("Latin-ASCII")

    fun toPinyin(input: String?): String? {
        return input?.let { latinToAscii.transliterate(hanToLatin.transliterate(it)) }
    }

    companion object {
        val instance: HanziToPinyin by lazy { HanziToPinyin() }
    }
}
