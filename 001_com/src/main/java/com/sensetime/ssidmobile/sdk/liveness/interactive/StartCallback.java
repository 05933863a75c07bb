/*
 * A Callbacks.TaskCallback that keeps the StartTask it was created for in a final field.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class StartCallback implements Callbacks.TaskCallback {

    public final StartTask task;

    public StartCallback(StartTask task) {
        this.task = task;
    }

    @Override
    public native void a();

}
