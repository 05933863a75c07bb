package com.symetor.framework.app;

import android.app.Application;

/**
 * 框架使用的全局 Application：由第一个 {@link CcbActivity} 记录，否则取当前进程的 Application.
 */
public class CcbApplication {

    private static Application application;

    static void set(Application app) {
        if (application == null && app != null) {
            application = app;
        }
    }

    public static Application getInstance() {
        if (application == null) {
            try {
                Class<?> at = Class.forName("android.app.ActivityThread");
                application = (Application) at.getMethod("currentApplication").invoke(null);
            } catch (Exception ignore) {
                // 非 Android 运行环境
            }
        }
        return application;
    }
}
