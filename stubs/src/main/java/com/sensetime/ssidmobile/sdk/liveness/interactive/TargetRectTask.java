// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.graphics.Rect;

public class TargetRectTask extends ServerTask<InteractiveDetector> {
    private final InteractiveTaskServer server;
    private final Rect rect;

    public TargetRectTask(InteractiveTaskServer server, Rect rect) {
        this.server = server;
        this.rect = rect;
    }

    @Override
    public void run(InteractiveDetector detector) {
        if (detector != null && rect != null) {
            detector.uwucb(rect.left, rect.top, rect.right, rect.bottom);
        }
    }
}
