package com.cydetia.mobile.android.framework.handler;

/**
 * The framework's background task type: android's AsyncTask (doInBackground on a worker thread,
 * onPostExecute on the main thread). {@link MAsyncTask} builds the callback handling on it.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
