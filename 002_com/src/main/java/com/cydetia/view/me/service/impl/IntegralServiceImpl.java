package com.cydetia.view.me.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.me.service.IntegralService;

/**
 * Runs each request of IntegralService on a background task; the answer reaches the handler.
 */
public class IntegralServiceImpl extends BaseService implements IntegralService {

    public IntegralServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getMemberIntegral(final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                p.getMemberIntegral(communityID);
                return null;
            }
        }.execute();
    }

}
