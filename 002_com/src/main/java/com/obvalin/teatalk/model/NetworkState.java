package com.obvalin.teatalk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.obvalin.teatalkavsdk.service.CoreService;

/**
 * Connection state of the core's IM link: 0 not connected, 1 connecting, 2 connected (logged
 * on), -1 no usable network. Each change is broadcast to the UI as NOTIFY_NETWORK_CHANGED with
 * the state under "network_state". The network type is 1 mobile, 2 Wi-Fi (0 unknown).
 */
public class NetworkState {

    public static final byte STATE_UNCONNECTED = 0;
    public static final byte STATE_CONNECTING = 1;
    public static final byte STATE_CONNECTED = 2;
    public static final byte STATE_BAD = -1;

    private volatile byte mState = STATE_UNCONNECTED;
    private volatile byte mType = 0;

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public byte getNetworkState() {
        return mState;
    }

    public void setNetworkState(byte state) {
        boolean changed = mState != state;
        mState = state;
        if (changed) {
            notifyData();
        }
    }

    public byte getNetworkType() {
        return mType;
    }

    public void setNetworkType(byte type) {
        mType = type;
    }

    public boolean isNetworkConnected() {
        return mState == STATE_CONNECTED;
    }

    public boolean isNetworkConnecting() {
        return mState == STATE_CONNECTING;
    }

    /** Sends the current state to the UI process. */
    public void notifyData() {
        Bundle b = new Bundle();
        b.putByte("network_state", mState);
        b.putByte("network_type", mType);
        CoreService.sendToMain("NOTIFY_NETWORK_CHANGED", 0, b);
    }
}
