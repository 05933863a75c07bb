/*
 * Offers emptiness checks and a version-code lookup. The Object and String overloads and
 * getVersionCode defer to native calls, while the varargs overload is checked in Java.
 */
package com.ralmetra.g;

import android.content.Context;

import com.fort.andJni.JniLib1687659138;

/**
 * 描述：校验工具类
 */
public class ValidateUtils {

    public ValidateUtils() {
        JniLib1687659138.cV(this, 179);
    }

    /**
     * 描述：获得版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = JniLib1687659138.cI(context, 180);
        return versionCode;
    }

    /**
     * 描述：判空
     */
    public static boolean isEmpty(Object obj) {
        return JniLib1687659138.cZ(obj, 181);
    }

    public static boolean isEmpty(String str) {
        return JniLib1687659138.cZ(str, 182);
    }

    /*****
     * 加强判断，不光是判空，也判断获取到"null","[]"，包含"异常"的String值
     */
    public static boolean isEmpty(String... strings) {
        // Returns true if any string is null, empty, [], the text null, or contains 异常; a call
        // with no arguments returns false. A single String argument binds to isEmpty(String), not
        // this overload.
        boolean isEmpty = false;
        for (String str : strings) {
            if (str == null || str.equals("") || str.equals("[]") || str.contains("异常") || str.equals("null")) {
                isEmpty = true;
                break;
            }
        }
        return isEmpty;
    }

}
