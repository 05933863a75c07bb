package com.cydetia.mobile.android.framework.component.media.handler;

/**
 * Events of the audio player.
 */
public interface IPlayerListener {

    /** the length of the audio, in seconds */
    void onDurationGaint(int seconds);

    void onPlayStart();

    void onProgress(int playTime);

    void onPlayStop();
}
