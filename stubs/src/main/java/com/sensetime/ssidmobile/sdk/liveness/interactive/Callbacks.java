// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public final class Callbacks {
    private Callbacks() {
    }

    public interface TaskCallback {
        void a();
    }
}
