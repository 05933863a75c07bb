/*
 * Exposes one native static method and loads the jniutils library when the class is first
 * initialised.
 */
package com.obvalin.jniutils;

import android.content.Context;

public class JniUtils {
     static{System.loadLibrary("jniutils");}
    public native static String getDBPd(Context context);
}
