package com.obvalin.teatalk.manager;

/**
 * Base of the UI-side managers that listen to the core's broadcasts: keeps whether the receiver
 * is registered, so registering twice is avoided.
 */
public abstract class TBaseManager {

    private boolean mRegisterReceiver;

    public boolean isRegisterReceiver() {
        return mRegisterReceiver;
    }

    public void setRegisterReceiver(boolean registered) {
        mRegisterReceiver = registered;
    }

    public abstract void onRegisterReceiver();

    public abstract void onUnRegisterReceiver();
}
