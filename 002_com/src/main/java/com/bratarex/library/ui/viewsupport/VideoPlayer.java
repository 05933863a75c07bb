package com.bratarex.library.ui.viewsupport;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one local video file with the standard controls. loadVideo prepares it; the prepared
 * listener is told when the first frame can be shown; startPlay starts it.
 */
public class VideoPlayer extends VideoView {

    public interface IVideoPreparedListener {
        void onVideoPrepared();
    }

    private IVideoPreparedListener mPreparedListener;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMediaController(new MediaController(context));
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mPreparedListener != null) {
                    mPreparedListener.onVideoPrepared();
                }
            }
        });
    }

    public void setOnVideoPreparedListener(IVideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void loadVideo(String path) {
        setVideoPath(path);
    }

    public void startPlay() {
        start();
    }
}
