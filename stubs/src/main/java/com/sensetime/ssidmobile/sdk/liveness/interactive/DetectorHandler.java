// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs each posted ServerTask (msg.obj) against the detector on the handler thread. */
public class DetectorHandler<T extends STHandler> extends Handler {
    private final T detector;

    public DetectorHandler(Looper looper, T detector) {
        super(looper);
        this.detector = detector;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof ServerTask) {
            try {
                ((ServerTask<T>) msg.obj).run(detector);
            } catch (STException e) {
                e.printStackTrace();
            }
        }
    }
}
