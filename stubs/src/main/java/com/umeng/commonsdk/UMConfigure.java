// Stand-in for the UMeng analytics common SDK (com.umeng.umsdk:common, whose served jar fails the JVM's verifier).
// No analytics host can be had: preInit keeps the app key and channel and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static String appKey;
    private static String channel;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
