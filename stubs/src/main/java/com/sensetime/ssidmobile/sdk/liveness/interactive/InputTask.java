// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class InputTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;
    private final byte[] data;
    private final int pixelFormat;
    private final int width;
    private final int height;

    public InputTask(InteractiveTaskServer server, byte[] data, int pixelFormat, int width, int height) {
        this.server = server;
        this.data = data;
        this.pixelFormat = pixelFormat;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run(InteractiveDetector detector) throws STException {
        detector.ljnpz(data, pixelFormat, width, height);
    }
}
