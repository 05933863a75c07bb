/*
 * A Callbacks.TaskCallback that keeps one ServerRunnable in a final field fixed at construction.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class ServerRunnableCallback implements Callbacks.TaskCallback {

    public final ServerRunnable runnable;

    public ServerRunnableCallback(ServerRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public native void a();

}
