package com.obvalin.teatalk.core.worker;

/**
 * Sends the report (complaint) requests of the UI, CIN method 25. The outcome goes to the UI as NOTIFY_REPORT_RESULT: code 1048577 (ok) or 1048580, with the
 * request's method and event and the answer's encoding.
 */
public class ReportWorker extends DeviceAdminWorker {

    public ReportWorker() {
        super("NOTIFY_REPORT_RESULT");
    }
}
