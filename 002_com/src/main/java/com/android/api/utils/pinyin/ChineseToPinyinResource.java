package com.android.api.utils.pinyin;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;

/**
 * Lazy singleton that caches up to 512 converted strings, keyed by the exact input string.
 */
public final class ChineseToPinyinResource {
    public static ChineseToPinyinResource instance = null;
    private boolean closeSysPinyin = true;
    private LruCache<String, String> cache = new LruCache<>(512);

    private ChineseToPinyinResource() {
    }

    public static ChineseToPinyinResource getInstance() {
        if (instance == null) {
            synchronized (ChineseToPinyinResource.class) {
                if (instance == null) {
                    instance = new ChineseToPinyinResource();
                }
            }
        }
        return instance;

    }

    /**
     * Converts an input string to its HanYu Pin Yin form.
     * 
     * @param inputstr
     *            the string to convert
     * @return the converted String, or null if the input is null or empty
     */
    public String getPinYin(String inputstr) {
        // A null or empty input gives null here, while toHanyuPinyinString gives "" for the same
        // input.
        String output = null;
        if (!TextUtils.isEmpty(inputstr)) {
            output = toHanyuPinyinString(inputstr);
        }
        return output;
    }

    /**
     * Looks the string up in the pinyin dictionary, caching the result. If the
     * dictionary gives no result, an empty string is returned unless the
     * system converter is enabled.
     * 
     * @param inputstr
     *            input string
     * @return the pinyin of the input
     */
    private String toHanyuPinyinString(String inputstr) {
        if (TextUtils.isEmpty(inputstr)) {
            return "";
        }
        // Only dictionary hits are cached, so fallback results are worked out again on every call.
        if (cache.get(inputstr) != null) {
            return cache.get(inputstr);
        }
        String result = null;
        try {
            result = PYDic.getPinyin(inputstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null) {
            cache.put(inputstr, result);
            return result;
        }

        StringBuffer sb = new StringBuffer("");
        String strBuilder = sb.toString();

        // closeSysPinyin starts true, so when the dictionary gives no result the answer is an
        // empty string.
        if (closeSysPinyin) {
            return strBuilder;
        }

        // Removes hyphens, ASCII spaces and ideographic spaces before tokenizing.
        inputstr = inputstr.replaceAll("\\-", "").replaceAll("\\ ", "").replaceAll("\\　", "");
        if (inputstr.length() == 0) {
            return strBuilder;
        }

        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(inputstr);

        if (tokens != null && tokens.size() != 0) {

            for (int i = 0; i < tokens.size(); i++) {
                sb.append(tokens.get(i).target);
            }
            strBuilder = sb.toString();

            return strBuilder;
        } else {
            // If there are no tokens, the stripped input is returned unchanged.
            strBuilder = inputstr;

            return strBuilder;
        }
    }

}
