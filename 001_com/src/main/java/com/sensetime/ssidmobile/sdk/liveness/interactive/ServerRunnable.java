/*
 * A Runnable bound to one InteractiveTaskServer whose run method is implemented natively.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

public class ServerRunnable implements Runnable {

    public final InteractiveTaskServer taskServer;

    public ServerRunnable(InteractiveTaskServer taskServer) {
        this.taskServer = taskServer;
    }

    @Override
    public native void run();

}
