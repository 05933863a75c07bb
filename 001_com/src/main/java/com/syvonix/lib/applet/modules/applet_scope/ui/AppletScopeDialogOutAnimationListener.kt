/*
 * Resets the dialog's isInAnimation flag 100 ms after the animation it listens to ends, by posting
 * to the main-thread handler. Start and repeat events are ignored.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.view.animation.Animation

import com.syvonix.lib.applet.utils.MainHandlerHolder

internal class AppletScopeDialogOutAnimationListener(
    private val holder: AppletScopeDialogOutAnimationHolder
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        // Until this runnable runs, AppletScopeDialogNoticeClickListener ignores clicks, so taps
        // made within 100 ms after the animation ends are still dropped.
        MainHandlerHolder.handler.postDelayed(
            {
                holder.dialog.isInAnimation = false
            },
            100
        )
    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
