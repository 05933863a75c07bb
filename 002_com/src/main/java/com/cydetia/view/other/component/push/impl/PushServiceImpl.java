package com.cydetia.view.other.component.push.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.other.component.push.PushService;

/**
 * Runs each request of PushService on a background task; the answer reaches the handler.
 */
public class PushServiceImpl extends BaseService implements PushService {

    public PushServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void removePushDevice(final String personID, DataCallbackHandler<Void, Void, Void> handler) {
        new MAsyncTask<Void, Void, Void>(handler) {
            @Override
            protected Void doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                p.removePushDevice(personID);
                return null;
            }
        }.execute();
    }

}
