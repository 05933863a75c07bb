package com.syvonix.lib.applet.util

import android.app.Activity
import com.syvonix.lib.applet.util.getFloatAppScreenHeight as screenHeightOf
import com.syvonix.lib.applet.util.getFloatAppScreenWidth as screenWidthOf

/** The applet screen's size (the float window's when the applet floats), for Java callers. */
object ActivityExtKt {
    @JvmStatic
    fun getFloatAppScreenWidth(activity: Activity): Int = activity.screenWidthOf()

    @JvmStatic
    fun getFloatAppScreenHeight(activity: Activity): Int = activity.screenHeightOf()
}
