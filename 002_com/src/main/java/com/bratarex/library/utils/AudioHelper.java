package com.bratarex.library.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays one voice message at a time. A finish callback (e.g. the voice button, to reset its icon)
 * is run when playback ends, stops or fails.
 */
public class AudioHelper {

    private static final byte[] AMR_HEADER = {'#', '!', 'A', 'M', 'R', '\n'};
    /** Frame sizes in bytes (without the header byte) of AMR-NB frame types 0-15. */
    private static final int[] AMR_FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    private static AudioHelper sInstance;

    private MediaPlayer mPlayer;
    private String mAudioPath;
    private String mMessageId;
    private Runnable mFinishCallback;
    private boolean mPaused;

    public static synchronized AudioHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioHelper();
        }
        return sInstance;
    }

    /**
     * Plays the file when it exists and is not empty, after stopping what is playing. Returns
     * false (and plays nothing) otherwise.
     */
    public synchronized boolean playWithAmrCheck(String messageId, String path, Runnable finishCallback) {
        stopPlayer();
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (!f.isFile() || f.length() == 0) {
            return false;
        }
        mMessageId = messageId;
        mAudioPath = path;
        mFinishCallback = finishCallback;
        mPaused = false;
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    finished(player);
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    finished(player);
                    return true;
                }
            });
            player.prepare();
            player.start();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            finished(player);
            return false;
        }
    }

    public synchronized void setFinishCallback(Runnable callback) {
        mFinishCallback = callback;
    }

    /** True while something plays (a paused player counts as not playing). */
    public synchronized boolean isPlaying() {
        return mPlayer != null && !mPaused;
    }

    /** True while this file plays. */
    public synchronized boolean isPlaying(String path) {
        return isPlaying() && path != null && path.equals(mAudioPath);
    }

    /** Path of the file being played, or "" when nothing plays. */
    public synchronized String getAudioPath() {
        return mAudioPath == null ? "" : mAudioPath;
    }

    public synchronized void pausePlayer() {
        if (mPlayer != null && !mPaused) {
            try {
                mPlayer.pause();
            } catch (IllegalStateException ignored) {
            }
            mPaused = true;
        }
    }

    /** Stops and releases the player, and runs the finish callback. */
    public synchronized void stopPlayer() {
        if (mPlayer != null) {
            finished(mPlayer);
        }
    }

    private synchronized void finished(MediaPlayer player) {
        if (player != mPlayer) {
            return;
        }
        try {
            player.stop();
        } catch (IllegalStateException ignored) {
        }
        player.release();
        mPlayer = null;
        mAudioPath = null;
        mMessageId = null;
        mPaused = false;
        Runnable cb = mFinishCallback;
        mFinishCallback = null;
        if (cb != null) {
            cb.run();
        }
    }

    /**
     * Length in whole seconds (rounded up) of an AMR-NB file, counted from its 20 ms frames.
     *
     * @throws IOException when the file cannot be read or is not AMR
     */
    public static int getAmrDuration(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] header = new byte[AMR_HEADER.length];
            if (in.read(header) != header.length) {
                throw new IOException("not an AMR file: " + file);
            }
            for (int i = 0; i < header.length; i++) {
                if (header[i] != AMR_HEADER[i]) {
                    throw new IOException("not an AMR file: " + file);
                }
            }
            long frames = 0;
            int b;
            while ((b = in.read()) != -1) {
                int size = AMR_FRAME_SIZES[(b >> 3) & 0x0F];
                long skipped = 0;
                while (skipped < size) {
                    long s = in.skip(size - skipped);
                    if (s <= 0) {
                        break;
                    }
                    skipped += s;
                }
                frames++;
            }
            long ms = frames * 20;
            return (int) ((ms + 999) / 1000);
        } finally {
            in.close();
        }
    }
}
