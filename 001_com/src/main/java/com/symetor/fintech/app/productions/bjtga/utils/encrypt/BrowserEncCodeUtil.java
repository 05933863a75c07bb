/*
 * URL-encodes and decodes text in the GBK charset. Null input maps to an empty string, and a
 * charset error is printed and also returns the empty string.
 */
package com.symetor.fintech.app.productions.bjtga.utils.encrypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * @Description 浏览器编码
 */
public class BrowserEncCodeUtil {
    /**
     * The other side must use the same charset: here a common Chinese character becomes two %XX
     * bytes, where UTF-8 would give three.
     */
    private static final String ENCODE = "GBK";

    /**
     * URL 解码
     *
     * @return String
     * @Description 将 URL 中的参数进行解码
     */
    public static String getURLDecoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLDecoder.decode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * URL 编码
     *
     * @return String
     * @Description 将 URL 中的参数进行编码
     */
    public static String getURLEncoderString(String str) {
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLEncoder.encode(str, ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
