package com.cydetia.mobile.android.framework.component.remind;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;

/**
 * Plays a short sound (e.g. the scan beep) once, unless the phone is silent.
 */
public class DJRingtone {

    private static DJRingtone instance;

    public static synchronized DJRingtone ringtone() {
        if (instance == null) instance = new DJRingtone();
        return instance;
    }

    public void remind(String path) {
        try {
            AudioManager am = (AudioManager) DJUtil.application().getSystemService(android.content.Context.AUDIO_SERVICE);
            if (am != null && am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) return;
            MediaPlayer player = MediaPlayer.create(DJUtil.application(), Uri.parse(path));
            if (player == null) return;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            Logger.E("DJRingtone", e);
        }
    }
}
