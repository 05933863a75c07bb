package com.symetor.fintech.app.commons.ga.http.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON conversion through fastjson.
 */
public class FastJsonUtils {
    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
