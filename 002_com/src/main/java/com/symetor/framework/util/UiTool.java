package com.symetor.framework.util;

import java.util.LinkedHashMap;

/**
 * URL 处理工具.
 */
public class UiTool {

    /** url 是否带查询串（含 ?） */
    public static boolean isWen(String url) {
        return url != null && url.contains("?");
    }

    /** ? 之前的部分 */
    public static String dealUrlStart(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    /** ? 之后的查询串，没有时为空串 */
    public static String dealUrlEnd(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf('?');
        return i < 0 ? "" : url.substring(i + 1);
    }

    /** 把 a=1&b=2 解析为有序 Map */
    public static LinkedHashMap<String, String> getParams(String query) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if (query == null || query.length() == 0) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int i = pair.indexOf('=');
            if (i < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return map;
    }
}
