package com.android.api.utils.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * System (ICU) Han-to-Latin conversion, used when the pinyin dictionary gives nothing. The text is
 * split into runs of ASCII letters/digits (kept as they are), Han characters (turned into upper-case
 * pinyin without tones, one token per character) and other characters (kept as they are).
 */
public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static HanziToPinyin sInstance;

    private Transliterator mTransliterator;

    private HanziToPinyin() {
        try {
            mTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (RuntimeException e) {
            mTransliterator = null;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        int runType = 0;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int type;
            if (c < 128 && Character.isLetterOrDigit(c)) {
                type = Token.LATIN;
            } else if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                type = Token.PINYIN;
            } else {
                type = Token.UNKNOWN;
            }
            if (type == Token.PINYIN) {
                flush(tokens, run, runType);
                runType = 0;
                String s = String.valueOf(c);
                String py = mTransliterator != null ? mTransliterator.transliterate(s).trim() : s;
                tokens.add(new Token(Token.PINYIN, s, py));
            } else {
                if (type != runType) {
                    flush(tokens, run, runType);
                    runType = type;
                }
                run.append(c);
            }
        }
        flush(tokens, run, runType);
        return tokens;
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            String s = run.toString();
            tokens.add(new Token(type, s, s));
            run.setLength(0);
        }
    }
}
