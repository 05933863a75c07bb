package com.cydetia.mobile.android.framework.handler;

import android.os.Handler;
import android.os.Message;

import com.cydetia.android.base.exception.AppException;

/**
 * Receives the result of a {@link MAsyncTask}. onSuccess and onError each end with onHandleFinal;
 * an error is passed to the error handler (if one was given), which shows it to the user.
 */
public class DataCallbackHandler<Params, Progress, Result> {

    /** what of the message sent to the error handler; obj is the AppException */
    public static final int MSG_ERROR = 0x1001;

    protected Handler errorHandler;

    private AsyncTask<Params, Progress, Result> task;

    public DataCallbackHandler() {
    }

    public DataCallbackHandler(Handler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setTask(AsyncTask<Params, Progress, Result> task) {
        this.task = task;
    }

    public AsyncTask<Params, Progress, Result> getTask() {
        return task;
    }

    /** @return false to cancel the task before it runs */
    public boolean onPreExecute() {
        return true;
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onSuccess(Result result) {
        onHandleFinal();
    }

    public void onError(AppException e) {
        if (errorHandler != null && e != null) {
            Message msg = errorHandler.obtainMessage(MSG_ERROR, e);
            errorHandler.sendMessage(msg);
        }
        onHandleFinal();
    }

    /** The task was cancelled before it finished. */
    public void canceled(boolean result) {
        onCanceled();
    }

    /** The task was cancelled. */
    public void onCanceled() {
    }

    /** Runs after onSuccess or onError. */
    public void onHandleFinal() {
    }
}
