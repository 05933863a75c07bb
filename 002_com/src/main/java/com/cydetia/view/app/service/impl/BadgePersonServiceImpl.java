package com.cydetia.view.app.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;
import com.cydetia.view.app.service.BadgePersonService;
import com.cydetia.view.main.provider.AppServerProvider;
import java.util.List;

/**
 * Runs each request of BadgePersonService on a background task; the answer reaches the handler.
 */
public class BadgePersonServiceImpl extends BaseService implements BadgePersonService {

    public BadgePersonServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getAllBadgePerson(final String communityID, DataCallbackHandler<Void, Void, MReturnData<List<MBadgePerson>>> handler) {
        new MAsyncTask<Void, Void, MReturnData<List<MBadgePerson>>>(handler) {
            @Override
            protected MReturnData<List<MBadgePerson>> doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getAllBadgePerson(communityID);
            }
        }.execute();
    }

}
