package com.obvalin.teatalk.utils;

import com.android.api.utils.pinyin.HanziToPinyin;

import java.util.ArrayList;

/** Pinyin of a name: Chinese characters become their pinyin, other characters stay. */
public class PinyinUtils {

    public static String getPingYin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(text);
        if (tokens == null || tokens.isEmpty()) {
            return text;
        }
        for (HanziToPinyin.Token t : tokens) {
            sb.append(t.type == HanziToPinyin.Token.PINYIN ? t.target : t.source);
        }
        return sb.length() == 0 ? text : sb.toString();
    }
}
