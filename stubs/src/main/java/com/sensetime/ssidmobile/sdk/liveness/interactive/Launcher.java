// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
// The licence check stays in force: with no native licence engine every licence is refused.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.content.Context;

public final class Launcher {
    public static OnLogsCallback logsCallback;
    public static int refCount;

    private Launcher() {
    }

    /** Native log switch in the SDK; the stand-in keeps the flag in LogSwitch only. */
    public static void pmocn(boolean enable) {
        LogSwitch.enabled = enable;
    }

    /** Releases the shared native state; the stand-in holds none. */
    public static void fhqxecho() {
        refCount = 0;
    }

    /** Licence server/engine stand-in: always refuses. */
    public static void initLicense(Context context, String license) throws STException {
        throw new STException("license check failed: no licence engine available", -1001);
    }
}
