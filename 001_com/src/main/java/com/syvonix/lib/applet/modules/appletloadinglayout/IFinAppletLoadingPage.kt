package com.syvonix.lib.applet.modules.appletloadinglayout

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * The page shown while an applet loads (class configurable by the host through UIConfig):
 * a loading part and a failure part, one of them visible at a time.
 */
abstract class IFinAppletLoadingPage(context: Context) : FrameLayout(context) {
    abstract val loadingLayout: View
    abstract val failureLayout: View
}
