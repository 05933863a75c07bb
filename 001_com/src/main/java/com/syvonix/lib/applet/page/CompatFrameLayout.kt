/*
 * A FrameLayout that hands layout transitions to the normal FrameLayout handling, except on one
 * device model running API 22, where setLayoutTransition is silently ignored.
 */
package com.syvonix.lib.applet.page

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

class CompatFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private fun setLayoutTransitionCompatibility(transition: LayoutTransition?) {
        // All three checks must match for the call to be dropped; any other build passes the
        // transition, null included, to the superclass.
        if (Build.VERSION.SDK_INT == 22 && Build.BRAND == "GiONEE" && Build.PRODUCT == "GN9008") {
            // Layout transitions are not applied on this device model
        } else {
            super.setLayoutTransition(transition)
        }
    }

    override fun setLayoutTransition(transition: LayoutTransition?) {
        setLayoutTransitionCompatibility(transition)
    }
}
