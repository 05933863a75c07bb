/*
 * A Runnable holding one InteractiveTaskServer, fixed at construction, whose run method is
 * implemented natively rather than in Java.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class ServerTaskRunnable implements Runnable {

    public final InteractiveTaskServer taskServer;

    public ServerTaskRunnable(InteractiveTaskServer taskServer) {
        this.taskServer = taskServer;
    }

    @Override
    public native void run();

}
