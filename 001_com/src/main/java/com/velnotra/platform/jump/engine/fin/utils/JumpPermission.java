/*
 * Requests runtime permissions through the library's Kotlin permission helper and reports the
 * outcome to a Java listener.
 */
package com.velnotra.platform.jump.engine.fin.utils;

import android.app.Activity;

import com.syvonix.lib.applet.modules.permission.PermissionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class JumpPermission {

    /**
     * 获取权限
     */
    public static void askForPermissions(Activity activity, PermissionListener permissionListener,
                                         String... policyLst) {
        // Both handlers are chained onto the request builder before go() launches it; each Kotlin
        // function returns null in place of Unit.
        PermissionKt.askForPermissions(activity, policyLst).onGranted(
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        // The listener is dereferenced inside the callbacks, so it must be
                        // non-null when the result arrives.
                        permissionListener.onGranted();
                        return null;
                    }
                }).onDenied(new Function1<String[], Unit>() {
            @Override
            public Unit invoke(String[] strings) {
                // The denied permission names arrive in strings but are not passed on; the
                // listener only learns that the request was denied.
                permissionListener.onDenied();
                return null;
            }
        }).go();
    }

    /**
     * 权限结果
     */
    public interface PermissionListener {
        /**
         * 已授权
         */
        void onGranted();

        /**
         * 已拒绝
         */
        void onDenied();
    }

}
