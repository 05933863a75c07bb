/*
 * Runs a looping frame animation on the typing icon inside a given view. start finds the icon and
 * sets the drawable as its background, then starts it, and stop halts the drawable and drops both
 * references.
 */
package com.bratarex.library.ui.animations;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bratarex.library.R;

public class TypingTextAnimation {

	private ImageView mIconView = null;
	private AnimationDrawable mAd = null;

	public void start(View view) {
		mIconView = (ImageView) view
				.findViewById(R.id.session_item_typing_text_context_icon);
		iconAnimationStart();
	}

	public void stop() {
		if (mAd != null) {
			mAd.stop();
		}
		mIconView = null;
		mAd = null;
	}

	private void iconAnimationStart() {
		mIconView.setBackgroundResource(R.drawable.obvalin_typing_text_animation);
		// Stops the previous drawable when start is called again without stop.
		if (mAd != null) {
			mAd.stop();
		}
		mAd = (AnimationDrawable) mIconView.getBackground();
		// Loop the frames continuously
		mAd.setOneShot(false);
		mAd.start();

	}
}
