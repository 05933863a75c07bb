package com.cydetia.view.other.component.multimage.util;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool (so they do not wait for each other).
 */
public class TaskUtil {

    @SafeVarargs
    public static <P, G, R> void execute(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
