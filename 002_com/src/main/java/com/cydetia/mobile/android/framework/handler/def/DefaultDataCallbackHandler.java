package com.cydetia.mobile.android.framework.handler.def;

import android.os.Handler;

import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * A callback handler that closes the progress dialog when the request ends, whether it succeeded
 * or failed.
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

    public DefaultDataCallbackHandler() {
        super();
    }

    public DefaultDataCallbackHandler(Handler errorHandler) {
        super(errorHandler);
    }

    @Override
    public void onHandleFinal() {
        ProgressLoading.progressHide();
    }
}
