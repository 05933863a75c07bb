package com.obvalin.teatalk.config;

/** Process names and result codes shared by the UI and core processes of the SDK. */
public class Const {

    public static class ProcessName {
        /** Main (UI) process name; set by SDKApp.initialize_sdk, the package name by default. */
        public static String PROCESS_MAIN = "";
        /** Suffix of the core process, appended to the package name (see CoreService in the manifest). */
        public static final String PROCESS_CORE_NAME = ":core";
        /** Label of the core process used in traces. */
        public static final String PROCESS_CORE = "core";
    }

    /** Result codes of the broadcasts sent from the core to the UI. */
    public static class NOTIFY_TYPE {
        public static final int RESULT_OK = 0x100001;
        public static final int RESULT_FAILED = 0x100004;

        public static int getResultType(boolean success) {
            return success ? RESULT_OK : RESULT_FAILED;
        }
    }
}
