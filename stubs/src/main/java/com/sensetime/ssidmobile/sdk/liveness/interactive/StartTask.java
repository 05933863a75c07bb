// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class StartTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;

    public StartTask(InteractiveTaskServer server) {
        this.server = server;
    }

    @Override
    public void run(InteractiveDetector detector) throws STException {
        detector.porfo();
    }
}
