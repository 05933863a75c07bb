package com.android.api.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A thread that runs an executer's doInbackground with the given data, then hands the same data
 * to its onPostExecute on the main thread.
 */
public class WorkThread extends Thread {

    public interface WorkThreadExecuter {
        void doInbackground(Object data);

        void onPostExecute(Object data);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final WorkThreadExecuter mExecuter;
    private final Object mData;

    public WorkThread(WorkThreadExecuter executer, Object data) {
        mExecuter = executer;
        mData = data;
    }

    @Override
    public void run() {
        if (mExecuter == null) {
            return;
        }
        mExecuter.doInbackground(mData);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mExecuter.onPostExecute(mData);
            }
        });
    }
}
