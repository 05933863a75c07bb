/*
 * Image button that plays or pauses one voice clip through the shared AudioHelper and swaps its
 * icon between a left- or right-facing animation and a still default icon. A static weak reference
 * records which instance started playback, so a click on a different button pauses the first one
 * and resets its icon before playing. The button is also the Runnable handed to AudioHelper, and
 * its run() restores the still icon.
 */
package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.bratarex.library.R;
import com.bratarex.library.utils.AudioHelper;

import java.lang.ref.WeakReference;

public class PlayVoiceButton extends AppCompatImageView
        implements View.OnClickListener, Runnable {

    /**
     * Clip location and message id, set through setInfo() and passed to AudioHelper when playing.
     */
    private String path;
    /**
     * Kept so stopRecordAnimation() can stop the animation after the still icon has replaced it.
     */
    private AnimationDrawable anim;
    private boolean leftSide;
    private String messageId = "";

    /**
     * Static, so it is shared by every instance; weak, so a button that is no longer referenced is
     * not held while its clip plays.
     */
    private static WeakReference<PlayVoiceButton> mPlayingButton;

    public PlayVoiceButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        leftSide = getLeftFromAttrs(context, attrs);
        // Sets the starting still icon for the side read from the attributes.
        setLeftSide(leftSide);
        setOnClickListener(this);
    }

    public void setLeftSide(boolean left) {
        leftSide = left;
        stopRecordAnimation();
    }

    /**
     * Reads the ChatPlayBtn_left attribute and returns true when it is absent; the TypedArray is
     * recycled before returning.
     */
    public boolean getLeftFromAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChatPlayBtn);
        boolean left = true;
        for (int idx = 0; idx < typedArray.getIndexCount(); ++idx) {
            int attr = typedArray.getIndex(idx);
            if (attr == R.styleable.ChatPlayBtn_left) {
                left = typedArray.getBoolean(attr, true);
            }
        }
        typedArray.recycle();
        return left;
    }

    public void setInfo(String path, String messageId) {
        this.path = path;
        this.messageId = messageId;
    }

    /**
     * Matches the icon to the player state for the given path and, while that path plays, hands
     * this button to AudioHelper so run() can reset the icon.
     */
    public void updatePlayStatus(String path) {

        if (AudioHelper.getInstance().isPlaying(path)) {
            AudioHelper.getInstance().setFinishCallback(this);
            startRecordAnimation();
        } else {
            stopRecordAnimation();
        }
    }


    @Override
    public void onClick(View v) {
        if (AudioHelper.getInstance().isPlaying()) {
            // A different live button pauses playback, resets that button's icon and then plays
            // this one; otherwise this button's own clip is paused and the shared reference is
            // cleared.
            if (mPlayingButton != null) {
                PlayVoiceButton mPlaying = mPlayingButton.get();
                // 如果当前播放的其他的音频
                if (mPlaying != null && !mPlaying.equals(this)) {
                    AudioHelper.getInstance().pausePlayer();
                    mPlaying.stopRecordAnimation();
                    play();
                } else {
                    // 如果当前播放就是自己的
                    mPlayingButton = null;
                    AudioHelper.getInstance().pausePlayer();
                    stopRecordAnimation();
                }
            }

        } else {
            play();
        }
    }

    private void play() {
        // Recorded before playback starts so a later click on another button can find and reset
        // this one.
        mPlayingButton = new WeakReference<>(this);
        startRecordAnimation();
        AudioHelper.getInstance().playWithAmrCheck(messageId, path, this);
    }

    public void stopPlay() {
        // Acts only when the player is playing this button's own path.
        if (AudioHelper.getInstance().isPlaying()
                && AudioHelper.getInstance().getAudioPath().equals(path)) {
            mPlayingButton = null;
            AudioHelper.getInstance().stopPlayer();
            stopRecordAnimation();
        }
    }

    private void startRecordAnimation() {
        if (leftSide) {
            setImageResource(R.drawable.obvalin_chat_anim_voice_left);
        } else {
            setImageResource(R.drawable.obvalin_chat_anim_voice_right);
        }
        // The cast holds because both animated resources are expected to be AnimationDrawables.
        anim = (AnimationDrawable) getDrawable();
        anim.start();
    }

    private void stopRecordAnimation() {
        if (leftSide) {
            setImageResource(R.drawable.left_default_voice_icon);
        } else {
            setImageResource(R.drawable.right_default_voice_icon);
        }
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * Stops the player only if the recorded button is still alive, and clears the reference either
     * way.
     */
    public static void stopAllPlay() {
        if (mPlayingButton != null) {
            PlayVoiceButton mPlaying = mPlayingButton.get();
            if (mPlaying != null) {
                AudioHelper.getInstance().stopPlayer();
                mPlaying.stopRecordAnimation();
            }
            mPlayingButton = null;
        }
    }

    @Override
    public void run() {
        stopRecordAnimation();
    }

}
