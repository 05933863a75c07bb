// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class OrientationTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;
    private final int orientation;

    public OrientationTask(InteractiveTaskServer server, int orientation) {
        this.server = server;
        this.orientation = orientation;
    }

    @Override
    public void run(InteractiveDetector detector) throws STException {
        detector.mwuwt(orientation);
    }
}
