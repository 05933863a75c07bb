/*
 * Gives a short, quiet beep and a 200 ms vibration for one Activity. The constructor turns both on
 * and prepares a MediaPlayer from a raw resource. playBeepSoundAndVibrate uses that player, and
 * close releases it. All public methods are synchronized on the instance, so a rebuild in onError
 * does not interleave with the other calls.
 */
package com.symetor.fintech.app.commons.pictures.scan.zxing.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.symetor.fintech.commons.picture.scan.R;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = BeepManager.class.getSimpleName();

    /**
     * Volume 0.10 on both channels, a tenth of the stream's full level.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updatePrefs(true, true);
    }

    public synchronized void updatePrefs(boolean isPlayedSound, boolean isVibrate) {
        playBeep = isPlayedSound;
        vibrate = isVibrate;
        // The player is built only while beeping is on and none exists yet. Turning beep off later
        // keeps the existing player, but playBeepSoundAndVibrate then skips it.
        if (playBeep && mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer(activity);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private MediaPlayer buildMediaPlayer(Context activity) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // try-with-resources closes the asset descriptor after setup finishes or fails.
        try (AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.mn_scan_beep)) {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A dead media server ends the whole Activity. Any other error releases the player and
        // rebuilds it with beep and vibrate both turned back on, which overrides earlier
        // updatePrefs choices. Returning true marks the error as handled.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            close();
            updatePrefs(true, true);
        }
        return true;
    }

    @Override
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
