/*
 * Keeps one shared MediaPlayer for call ringing. Each start method first stops and releases any
 * current player, then loops either the device's default ringtone or a bundled outgoing tone until
 * stopRing is called.
 */
package io.rong.imkit;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.IOException;

/**
 * 铃声管理类（来电铃声，去电等待铃声）
 */
class RingManager {
    private MediaPlayer mMediaPlayer;

    /**
     * Created eagerly when the class loads, so every caller shares the same player field.
     */
    private static final RingManager ourInstance = new RingManager();

    static RingManager getInstance() {
        return ourInstance;
    }

    private RingManager() {

    }

    /**
     * 来电铃声
     */
    public void startIncomingCallRinging(Context context) {
        stopRing();


        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        mMediaPlayer = new MediaPlayer();
        try {
            // setDataSource and prepare run synchronously. On IOException the half-built player is
            // released and the field cleared, so a later stopRing skips it.
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * 去电等待铃声
     */
    public void startOutgoingCallRinging(Context context) {
        stopRing();

        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare call.
        mMediaPlayer = MediaPlayer.create(context, R.raw.voip_outgoing_ring);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.start();

    }


    public void stopRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // The player is reset, released and the field cleared, so a second stopRing call does nothing.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
