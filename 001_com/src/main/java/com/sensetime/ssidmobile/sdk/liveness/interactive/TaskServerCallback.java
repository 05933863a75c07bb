/*
 * A Callbacks.TaskCallback carrying a TaskServerAction owner and a boolean flag, both final and
 * set only by the constructor.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class TaskServerCallback implements Callbacks.TaskCallback {

    public final TaskServerAction owner;
    public final boolean enabled;

    public TaskServerCallback(TaskServerAction owner, final boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public native void a();

}
