// Stand-in for the Tendyron liveness (face capture) engine. The licensed engine and camera flow
// can't be had: starting detection returns at once to the caller's onActivityResult with result
// code RESULT_ENGINE_UNAVAILABLE (a failure), and no images are ever given.
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

public class LivenessInstance implements LivenessInterface {

    /** Result code: no liveness engine can be had. */
    public static final int RESULT_ENGINE_UNAVAILABLE = 1001;

    private static final LivenessInstance INSTANCE = new LivenessInstance();

    private String esafeKey;

    public static LivenessInterface getInstance() {
        return INSTANCE;
    }

    @Override
    public void setEsafeKey(String key) {
        this.esafeKey = key;
    }

    /** The first count motions (1..4), in order. */
    @Override
    public int[] getSequences(int count) {
        int n = Math.max(0, Math.min(count, 4));
        int[] sequences = new int[n];
        for (int i = 0; i < n; i++) {
            sequences[i] = i + 1;
        }
        return sequences;
    }

    @Override
    public void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty, boolean voice, int[] sequences) {
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        try {
            activity.createPendingResult(requestCode, new Intent(), flags).send(RESULT_ENGINE_UNAVAILABLE);
        } catch (PendingIntent.CanceledException ignored) {
            // the activity is gone: nobody waits for the result
        }
    }

    @Override
    public byte[] getLivenessOriginImages(Intent data) {
        return null;
    }

    @Override
    public String getLivenessResultImages(Intent data) {
        return null;
    }

    @Override
    public String getLivenessErrorMessage(int resultCode) {
        return resultCode == RESULT_ENGINE_UNAVAILABLE ? "liveness engine unavailable" : "liveness failed: " + resultCode;
    }
}
