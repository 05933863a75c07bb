/*
 * Owns the worker HandlerThread and its DetectorHandler, which STInteractiveLivenessDetector sets
 * and clears, and posts ServerTask objects to that handler as Messages whose what field is the
 * task type.
 */
package com.sensetime.ssidmobile.sdk.liveness.interactive;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class HandlerServer<T extends STHandler> {

    public HandlerThread handlerThread;
    public DetectorHandler handler;
    public String threadName;
    public Handler mainHandler;

    public HandlerServer(String name) {
        this.threadName = name;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void sendTask(int taskType, ServerTask<T> task) {
        // A task sent while no worker thread exists is dropped without notice.
        if (handlerThread != null) { // 线程启动
            Message msg = Message.obtain(handler, taskType, task);
            handler.sendMessage(msg);
        }
    }

}
