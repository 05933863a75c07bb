/*
 * Groups dp/px conversion, toast display and blank-string checks as static methods; each forwards
 * its arguments to a native call and returns that call's result.
 */
package com.ralmetra.g;

import android.content.Context;
import android.widget.Toast;

import com.fort.andJni.JniLib1687659138;

/**
 * 描述: 单例toast，屏幕密度计算工具类
 */

public class ToastUtils {

    /**
     * Public and static, so one Toast reference is shared by the whole process and can be read or
     * replaced by any caller.
     */
    public static Toast toast;

    public ToastUtils() {
        JniLib1687659138.cV(this, 191);
    }

    /**
     * 功能：根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        return JniLib1687659138.cI(context, dpValue, 192);
    }

    public static void showToast(Context context, String message) {
        JniLib1687659138.cV(context, message, 193);
    }

    /**
     * 功能：判断toast是否正在显示
     */
    public static boolean isToastShowing(Context context) {
        return JniLib1687659138.cZ(context, 194);
    }

    public static boolean isEmpty(String msg) {
        return JniLib1687659138.cZ(msg, 195);
    }

    /**
     * 功能：根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        return JniLib1687659138.cI(context, pxValue, 196);
    }
}
