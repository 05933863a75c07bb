package com.obvalin.teatalkavsdk;

/**
 * Facade of the account's devices, set up by SDKApp when the profile enables it. The device
 * requests themselves go through the core (method 1 events 12/13, DeviceAdminWorker).
 */
public class Devices {

    private static Devices sInstance;

    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new Devices();
        }
    }
}
