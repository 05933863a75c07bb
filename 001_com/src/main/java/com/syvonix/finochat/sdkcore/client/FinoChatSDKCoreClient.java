package com.syvonix.finochat.sdkcore.client;

import android.util.Log;

import com.syvonix.finochat.sdkcore.services.FinoLicenseServiceImpl;

/**
 * Entry of the SDK core. Its licence service is the native-backed {@link FinoLicenseServiceImpl}
 * when the native library loads; otherwise a service that refuses everything.
 */
public final class FinoChatSDKCoreClient {

    private static final String TAG = "FinoChatSDKCoreClient";
    /** The native library behind FinoLicenseServiceImpl. */
    private static final String LICENSE_LIBRARY = "finochat-sdkcore";

    private static volatile FinoChatSDKCoreClient instance;

    private final IFinoLicenseService licenseService;

    private FinoChatSDKCoreClient() {
        IFinoLicenseService service;
        try {
            System.loadLibrary(LICENSE_LIBRARY);
            service = new FinoLicenseServiceImpl();
        } catch (Throwable e) {
            Log.e(TAG, "licence library not available: " + e.getMessage());
            service = new UnavailableLicenseService();
        }
        licenseService = service;
    }

    public static FinoChatSDKCoreClient getInstance() {
        if (instance == null) {
            synchronized (FinoChatSDKCoreClient.class) {
                if (instance == null) {
                    instance = new FinoChatSDKCoreClient();
                }
            }
        }
        return instance;
    }

    public IFinoLicenseService finoLicenseService() {
        return licenseService;
    }
}
