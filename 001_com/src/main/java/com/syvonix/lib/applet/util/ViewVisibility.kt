package com.syvonix.lib.applet.util

import android.view.View

/** True when the view is VISIBLE. */
val View.isVisible: Boolean
    get() = visibility == View.VISIBLE
