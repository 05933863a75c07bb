package com.cydetia.view.main.anim;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing until overridden.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
