package com.obvalin.teatalk.core.worker;

/**
 * Sends the online-status requests of the UI (method 15, events 4, 5 and 16). The outcome goes to the UI as NOTIFY_ONLINE_STATUS_RESULT: code 1048577 (ok) or 1048580, with the
 * request's method and event and the answer's encoding.
 */
public class OnlineStatusWorker extends DeviceAdminWorker {

    public OnlineStatusWorker() {
        super("NOTIFY_ONLINE_STATUS_RESULT");
    }
}
