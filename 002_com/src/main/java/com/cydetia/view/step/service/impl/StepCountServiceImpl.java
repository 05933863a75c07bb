package com.cydetia.view.step.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.step.service.StepCountService;

/**
 * Runs each request of StepCountService on a background task; the answer reaches the handler.
 */
public class StepCountServiceImpl extends BaseService implements StepCountService {

    public StepCountServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void refreshStep(final String json, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.refreshStep(json);
            }
        }.execute();
    }

}
