// Stand-in for the phone's vendor framework, for running under Robolectric.
package com.huawei.android.icu.text;

import com.ibm.icu.text.Transliterator;

/**
 * Hands transliteration on to ICU4J.
 */
public final class TransliteratorEx {

    private final Transliterator transliterator;

    private TransliteratorEx(Transliterator transliterator) {
        this.transliterator = transliterator;
    }

    public static TransliteratorEx getInstance(String id) {
        return new TransliteratorEx(Transliterator.getInstance(id));
    }

    public String transliterate(String text) {
        return transliterator.transliterate(text);
    }
}
