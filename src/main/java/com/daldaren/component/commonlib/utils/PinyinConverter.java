package com.daldaren.component.commonlib.utils;

import android.content.Context;
import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Latin (pinyin) form of names, for the contacts sort key and the alphabet index, made by the
 * platform's ICU Han-Latin transliteration.
 */
public class PinyinConverter {
    private static volatile PinyinConverter instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static PinyinConverter getInstance(Context context) {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    /**
     * @param upperCase the result in upper case, as the alphabet index expects
     * @param noBlank   without the blanks between syllables
     */
    public String toPinyin(String text, boolean upperCase, boolean noBlank) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String latin = transliterator.transliterate(text);
        if (noBlank) {
            latin = latin.replace(" ", "");
        }
        return upperCase ? latin.toUpperCase(Locale.ROOT) : latin;
    }

    public String toSortKey(String text, boolean upperCase, boolean noBlank) {
        return toPinyin(text, upperCase, noBlank);
    }
}
