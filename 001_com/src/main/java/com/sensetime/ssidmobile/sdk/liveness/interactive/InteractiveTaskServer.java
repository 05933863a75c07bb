/*
 * Holds the state of one detection session that is shared between the caller's thread and the
 * worker thread: the detector, the listener with the flags derived from its type, the phase, the
 * motion list and the timeouts.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ColorfulConfig;

public class InteractiveTaskServer extends HandlerServer implements InteractiveDetector.PhaseStatusListener {

    public volatile InteractiveDetector detector;
    public OnInteractiveLivenessListener livenessListener;
    public boolean calibrationEnabled;
    public boolean colorfulEnabled;

    public boolean startRequested = false;
    public boolean stopRequested = false;
    /**
     * Starts at -1; input queues frames only at 0 or 1 and reads the value on the caller's thread.
     */
    public volatile int phase = -1;
    public int pendingMotion;
    public int[] detectMotions;
    public boolean multipleDetectEnabled;
    public long motionTimeout = 10000L;
    public long readyTimeout = 10000L;
    public ColorfulConfig colorfulConfig;

    public InteractiveTaskServer() {
        super("InteractiveHandlerServer");
    }

    public final native void a(final int target);

    public final native void b(final int target);

}
