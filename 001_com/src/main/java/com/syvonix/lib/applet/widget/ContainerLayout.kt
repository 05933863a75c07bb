package com.syvonix.lib.applet.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** Base of the native components laid over an applet page (camera, map, ...). */
open class ContainerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
