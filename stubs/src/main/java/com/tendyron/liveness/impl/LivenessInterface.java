// Stand-in for the Tendyron liveness-detection interface.
package com.tendyron.liveness.impl;

import android.app.Activity;
import android.content.Intent;

public interface LivenessInterface {
    void setEsafeKey(String key);

    int[] getSequences(int count);

    void startLivenessActivityForResult(Activity activity, int requestCode, int difficulty, boolean voice, int[] sequences);

    byte[] getLivenessOriginImages(Intent data);

    String getLivenessResultImages(Intent data);

    String getLivenessErrorMessage(int resultCode);
}
