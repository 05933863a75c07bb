package com.syvonix.lib.applet.utils

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/** Slide animations of a page's tab bar. */
object ViewAnimationUtils {

    private fun animateTopMargin(view: View, from: Int, to: Int, duration: Long, listener: AnimatorListenerAdapter?) {
        val animator = ValueAnimator.ofInt(from, to).setDuration(duration)
        animator.addUpdateListener {
            val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return@addUpdateListener
            params.topMargin = it.animatedValue as Int
            view.layoutParams = params
        }
        if (listener != null) animator.addListener(listener)
        animator.start()
    }

    /** Slides [view] down into place from [offset] (its top margin, negative: above its place). */
    fun animateShow(view: View, offset: Int, duration: Long, listener: AnimatorListenerAdapter?) {
        animateTopMargin(view, offset, 0, duration, listener)
    }

    /** Slides [view] up out of place to [offset]. */
    fun animateHide(view: View, offset: Int, duration: Long, listener: AnimatorListenerAdapter?) {
        animateTopMargin(view, 0, offset, duration, listener)
    }

    /** A view coming up from below its place. */
    fun createShowAnimation(duration: Long): TranslateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
    ).apply { this.duration = duration }

    /** A view going down out of its place. */
    fun createHideAnimation(duration: Long): TranslateAnimation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
    ).apply { this.duration = duration }
}
