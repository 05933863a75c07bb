package com.cydetia.view.login.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.login.service.AdService;

/**
 * Runs each request of AdService on a background task; the answer reaches the handler.
 */
public class AdServiceImpl extends BaseService implements AdService {

    public AdServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getCurrentAd(final String personID, final String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler) {
        new MAsyncTask<Void, Void, MReturnData<MAdModel>>(handler) {
            @Override
            protected MReturnData<MAdModel> doBackground(Void... params) {
                AdProvider p = com.cydetia.view.main.provider.ProviderFactory.getAdProvider(mContext);
                return p.getCurrentAd(personID, customID);
            }
        }.execute();
    }

    @Override
    public void recordVisitAd(final String adID, final String personID, final String companyCode, final String recordType,
                              DataCallbackHandler<Void, Void, MReturnData<String>> handler) {
        new MAsyncTask<Void, Void, MReturnData<String>>(handler) {
            @Override
            protected MReturnData<String> doBackground(Void... params) {
                AdProvider p = com.cydetia.view.main.provider.ProviderFactory.getAdProvider(mContext);
                return p.recordVisitAd(adID, personID, companyCode, recordType);
            }
        }.execute();
    }

}
