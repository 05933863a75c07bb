package com.zalrivel.pullchat.engine;

import android.content.Context;
import android.media.AudioManager;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

/**
 * Pull-stream player of the live room: one IjkVideoView at a time, plus the audio controls the
 * room offers (microphone mute, speakerphone).
 */
public class LivePlayerEngine {

    private final Context mContext;
    private IjkVideoView mView;

    public LivePlayerEngine(Context context) {
        mContext = context.getApplicationContext();
    }

    /** A new renderer view for the activity (the previous one is dropped). */
    public IjkVideoView CreateIjkRendererView(Context activity) {
        mView = new IjkVideoView(activity);
        return mView;
    }

    /** Plays the stream in the current view; autoStart false only prepares it. */
    public void startIjkPlayer(String url, boolean autoStart) {
        if (mView == null || url == null) {
            return;
        }
        mView.setVideoPath(url);
        if (autoStart) {
            mView.start();
        }
    }

    public void stopIjkPlayer() {
        if (mView != null) {
            // Stops and frees the player; the view stays attached until the screen releases it.
            mView.release(false);
        }
    }

    private AudioManager audio() {
        return (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void muteLocalAudioStream(boolean mute) {
        AudioManager am = audio();
        if (am != null) {
            am.setMicrophoneMute(mute);
        }
    }

    public boolean isSpeakerphoneEnabled() {
        AudioManager am = audio();
        return am != null && am.isSpeakerphoneOn();
    }

    public void setEnableSpeakerphone(boolean enable) {
        AudioManager am = audio();
        if (am != null) {
            am.setSpeakerphoneOn(enable);
        }
    }
}
