/*
 * A Callbacks.TaskCallback that keeps the InputTask it was built for in a final field.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class InputCallback implements Callbacks.TaskCallback {

    public final InputTask task;

    public InputCallback(InputTask task) {
        this.task = task;
    }

    @Override
    public native void a();

}
