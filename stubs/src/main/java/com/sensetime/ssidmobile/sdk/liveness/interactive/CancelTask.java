// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class CancelTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;

    public CancelTask(InteractiveTaskServer server) {
        this.server = server;
    }

    @Override
    public void run(InteractiveDetector detector) throws STException {
        detector.nwosp();
    }
}
