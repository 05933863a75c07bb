/*
 * Face comparison listener tied to an Activity. Both its constructor and onCompareResult pass
 * their arguments to the native cV call.
 */
package com.ralmetra.contact;

import android.app.Activity;

import com.fort.andJni.JniLib1687659138;
import com.tendyron.liveness.impl.OnCompareResultListener;

class CompareResultListener implements OnCompareResultListener {

    Activity activity;

    CompareResultListener(Activity activity) {
        JniLib1687659138.cV(this, activity, 88);
    }

    public void onCompareResult(String resultCode, String message) {
        JniLib1687659138.cV(this, resultCode, message, 87);
    }
}
