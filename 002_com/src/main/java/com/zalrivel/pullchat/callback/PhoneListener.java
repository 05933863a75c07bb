package com.zalrivel.pullchat.callback;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalrivel.pullchat.bean.JniObjs;
import com.zalrivel.pullchat.helper.LiveBroadCastManager;

/** Turns phone call state changes into room events 9 (call active) and 10 (call ended). */
public class PhoneListener extends PhoneStateListener {

    private final Context mContext;
    private boolean mInCall;

    public PhoneListener(Context context) {
        mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        boolean inCall = state != TelephonyManager.CALL_STATE_IDLE;
        if (inCall == mInCall) {
            return;
        }
        mInCall = inCall;
        Intent intent = new Intent(JniObjs.ACTION);
        intent.putExtra(JniObjs.EXTRA, new JniObjs(inCall ? 9 : 10));
        LiveBroadCastManager.sendBroadcast(intent);
    }
}
