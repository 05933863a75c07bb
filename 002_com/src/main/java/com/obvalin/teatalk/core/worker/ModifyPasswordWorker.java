package com.obvalin.teatalk.core.worker;

/**
 * Sends the change-password request of the UI, CIN method 87. The outcome goes to the UI as NOTIFY_MODIFY_PASSWORD_RESULT: code 1048577 (ok) or 1048580, with the
 * request's method and event and the answer's encoding.
 */
public class ModifyPasswordWorker extends DeviceAdminWorker {

    public ModifyPasswordWorker() {
        super("NOTIFY_MODIFY_PASSWORD_RESULT");
    }
}
