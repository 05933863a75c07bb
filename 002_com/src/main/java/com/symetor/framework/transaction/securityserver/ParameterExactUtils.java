package com.symetor.framework.transaction.securityserver;

import com.symetor.framework.transaction.TransactionRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从请求对象中取出 {@link TransactionRequest.Parameter} 标注的字段，组成 字段名 -> 值 的报文 Map.
 */
public class ParameterExactUtils {

    public static Map<String, String> getRequestParams(Object request, Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())
                        || !field.isAnnotationPresent(TransactionRequest.Parameter.class)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(request);
                    result.put(field.getName(), value == null ? "" : String.valueOf(value));
                } catch (IllegalAccessException ignore) {
                }
            }
        }
        return result;
    }
}
