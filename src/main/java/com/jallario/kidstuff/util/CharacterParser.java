/*
 * Turns Chinese text into toneless Latin spelling through one shared, lazily built ICU
 * transliterator.
 */
package com.jallario.kidstuff.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音
 */
public class CharacterParser {

    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The pinyin of a text, without tones; other characters stay as they are. */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        // android.icu exists from Android 7; catching Throwable also covers the class-loading
        // error on older systems, returning the text unchanged and leaving the transliterator
        // null.
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
            }
            return transliterator.transliterate(chs);
        } catch (Throwable e) {
            return chs;
        }
    }
}
