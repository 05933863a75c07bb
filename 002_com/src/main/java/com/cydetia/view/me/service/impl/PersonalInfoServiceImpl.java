package com.cydetia.view.me.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.me.service.PersonalInfo;
import com.cydetia.view.me.service.PersonalInfoService;

/**
 * Runs each request of PersonalInfoService on a background task; the answer reaches the handler.
 */
public class PersonalInfoServiceImpl extends BaseService implements PersonalInfoService {

    public PersonalInfoServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getPersonalInfo(final String communityID, final String personID, final String token, DataCallbackHandler<Void, Void, PersonalInfo> handler) {
        new MAsyncTask<Void, Void, PersonalInfo>(handler) {
            @Override
            protected PersonalInfo doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getPersonalInfo(communityID, personID, token);
            }
        }.execute();
    }

}
