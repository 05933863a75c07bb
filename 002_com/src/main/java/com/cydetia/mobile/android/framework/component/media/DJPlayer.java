/*
 * Plays one local audio file at a time through the single shared instance returned by player(),
 * with a state of NONE, PLAYING, PAUSING or FINISHED. play() stops any earlier playback, then
 * prepares and starts a new MediaPlayer, and the completion callback sets FINISHED. While the
 * state is PLAYING, timeRunnable reposts itself on the Handler every second. The listener receives
 * duration, start, progress and stop events.
 */
package com.cydetia.mobile.android.framework.component.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.media.handler.IPlayerListener;

import java.io.File;

/**
 * 播放器
 */
public class DJPlayer {
    /**
     * 播放器当前空闲状态
     */
    public static final int NONE = 0;

    /**
     * 播放器当前播放状态
     */
    public static final int PLAYING = 1;

    /**
     * 播放器当前暂停状态
     */
    public static final int PAUSING = 2;

    /**
     * 播放器当前播放完成状态
     */
    public static final int FINISHED = 3;

    /**
     * 播放器实例
     */
    private static DJPlayer player;

    /**
     * 当前状态
     */
    private int state = NONE;

    /**
     * 多媒体播放器
     */
    public MediaPlayer mMediaPlayer;

    /**
     * 播放监听器
     */
    private IPlayerListener playerListener;

    /**
     * 播放时间
     */
    private int playTime = 0;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs it, so the progress
     * ticks run on the thread that first called player().
     */
    private Handler handler = null;

    /**
     * 播放器获取方法
     * 
     * @return
     */
    public static DJPlayer player() {
        // Creation is lazy and unsynchronized, and the first call must come from a thread with a
        // Looper because the constructor builds the Handler.
        if (player == null) {
            player = new DJPlayer();
        }
        return player;
    }

    /**
     * 私有化方法
     */
    private DJPlayer() {
        handler = new Handler();
    }

    /**
     * 播放
     * 
     * @param path
     * @param playerListener
     */
    public void play(String path, IPlayerListener playerListener) {
        try {
            // A previous playback is stopped first; stop() notifies the old listener, if any,
            // before the new one is stored below.
            if (state != NONE) {
                stop();
            }

            if (path == null) {
                return;
            }

            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            this.playerListener = playerListener;
            Uri uri = null;
            // From Android N a content URI from FileProvider is used, and its authority (package
            // name plus ".FileProvider") must match the provider the app declares. If it does not,
            // getUriForFile throws and the outer catch swallows the exception.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(DJUtil.application(),
                        DJUtil.application().getPackageName() + ".FileProvider", file);
            }else {
                uri = Uri.fromFile(file);
            }
            try {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(DJUtil.application(), uri);
                mMediaPlayer.prepare(); 
                // Duration is reported in whole seconds by integer division, so 65432 ms gives 65,
                // and a zero duration is not reported.
                if(mMediaPlayer.getDuration() != 0){
                    if (this.playerListener != null) {
                        this.playerListener.onDurationGaint(mMediaPlayer.getDuration() / 1000);
                    }
                }
            } catch (Exception e) {
                // If the source cannot be set or prepared, the file is kept and neither
                // onPlayStart nor onPlayStop fires.
                e.printStackTrace();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                return;
            }
            if (this.playerListener != null) {
                this.playerListener.onPlayStart();
            }
            // Broadcasts a pause command on this action so that receivers listening on it can
            // pause their own playback before this one starts.
            Intent intent = new Intent("com.android.music.musicservicecommand");
            intent.putExtra("command", "pause");
            DJUtil.application().sendBroadcast(intent);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // FINISHED ends the timer chain on its next run, but the player is not
                    // released, and playTime keeps its count until stop() or the next play().
                    state = FINISHED;
                    if (DJPlayer.this.playerListener != null) {
                        DJPlayer.this.playerListener.onPlayStop();
                    }
                }
            });
            // The first tick comes one second after start, and the state must be PLAYING when it
            // runs or the chain ends without reporting.
            handler.postDelayed(timeRunnable, 1000L);
            state = PLAYING;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停音频文件
     */
    public void pause() {
        if (state == PLAYING) {
            // If the MediaPlayer is not actually playing, the state stays PLAYING and the timer
            // keeps running.
            if (mMediaPlayer.isPlaying()) {
                handler.removeCallbacks(timeRunnable);
                mMediaPlayer.pause();
                state = PAUSING;
            }
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (state == PAUSING) {
            // Restarts the timer chain that pause() removed, and playTime continues from its
            // paused count.
            handler.postDelayed(timeRunnable, 1000L);
            mMediaPlayer.start();
            state = PLAYING;
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        // This also covers FINISHED, where the player is released and the listener gets a second
        // onPlayStop after the one from completion.
        if (state != NONE && mMediaPlayer != null) {
            handler.removeCallbacks(timeRunnable);
            playTime = 0;
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            state = NONE;
            if (playerListener != null) {
                playerListener.onPlayStop();
            }
        }
    }

    /**
     * 播放计时：播放状态下每秒累加播放时间并通知监听器
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == PLAYING) {
                playTime++;
                if (playerListener != null) {
                    playerListener.onProgress(playTime);
                }
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * 设置播放监听器
     * 
     * @param playerListener
     */
    public void setPlayerListener(IPlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 获取当前状态
     * 
     * @return
     */
    public int getState() {
        return state;
    }

    /**
     * 获取当前播放位置
     * 
     * @return
     */
    public int getCurrentPosition() {
        // The position is in milliseconds, unlike the second-based duration and progress values,
        // and it is 0 when no player exists.
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

}
