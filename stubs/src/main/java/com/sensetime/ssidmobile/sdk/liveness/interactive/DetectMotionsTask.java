// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class DetectMotionsTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;
    private final int[] motions;

    public DetectMotionsTask(InteractiveTaskServer server, int[] motions) {
        this.server = server;
        this.motions = motions;
    }

    @Override
    public void run(InteractiveDetector detector) throws STException {
        detector.bikyr(motions);
    }
}
