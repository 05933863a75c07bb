package com.cydetia.view.other.component.push;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Push registration of the device.
 */
public interface PushService {

    void removePushDevice(String personID, DataCallbackHandler<Void, Void, Void> handler);

}
