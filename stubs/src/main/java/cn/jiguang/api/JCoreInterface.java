// Stand-in for the JCore (JPush core) interface: keeps the wake setting; there is no core service.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static boolean wakeEnabled = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnabled = enable;
    }
}
