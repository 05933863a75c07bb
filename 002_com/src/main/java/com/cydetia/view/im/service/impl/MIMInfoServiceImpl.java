/*
 * Runs each service call on an MAsyncTask whose doBackground calls a provider from ProviderFactory
 * and returns the provider's result to the task. On a successful reply with a non-empty token, the
 * two token calls also store the token and customer service ID in ConnectRongUtils and then
 * connect. They pass true to connectTheRong for a first fetch and false for a refresh. Both
 * setters run before connectTheRong, so the stored values are already updated when it is called.
 */
package com.cydetia.view.im.service.impl;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonBasic;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.provider.ProviderFactory;

public class MIMInfoServiceImpl extends BaseService implements MIMInfoService {

    public MIMInfoServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> dataCallbackHandler) {

        MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>> mAsyncTask = new MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>>(dataCallbackHandler) {

            @Override
            protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
                MReturnWXUser<MIMTokenInfo> result = ProviderFactory.getIMInfoProvider(mContext).getMIMTokenInfo();
                // A null or unsuccessful reply is still returned unchanged; only the token storage
                // and connection steps are skipped.
                if (result != null && result.isSuccess()) {
                    MIMTokenInfo mimTokenInfo = result.getContent();
                    // A missing content object or an empty token leaves the stored token and
                    // service ID as they were and skips connecting.
                    if (mimTokenInfo != null && StringUtil.isNotEmpty(mimTokenInfo.getImToken())) {
                        ConnectRongUtils.setImToken(mimTokenInfo.getImToken());
                        ConnectRongUtils.setCustomerServiceID(mimTokenInfo.getCustomerServiceID());

                        ConnectRongUtils.connectTheRong(mContext, true);
                    }
                }
                return result;
            }
        };
        mAsyncTask.execute();
    }

    @Override
    public void refreshMIMTokenInfo(DataCallbackHandler<Void, Void, MReturnWXUser<MIMTokenInfo>> dataCallbackHandler) {
        MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>> mAsyncTask = new MAsyncTask<Void, Void, MReturnWXUser<MIMTokenInfo>>(dataCallbackHandler) {

            @Override
            protected MReturnWXUser<MIMTokenInfo> doBackground(Void... params) {
                MReturnWXUser<MIMTokenInfo> result = ProviderFactory.getIMInfoProvider(mContext).refreshMIMTokenInfo();
                if (result != null && result.isSuccess()) {
                    MIMTokenInfo mimTokenInfo = result.getContent();
                    if (mimTokenInfo != null && StringUtil.isNotEmpty(mimTokenInfo.getImToken())) {
                        ConnectRongUtils.setImToken(mimTokenInfo.getImToken());
                        ConnectRongUtils.setCustomerServiceID(mimTokenInfo.getCustomerServiceID());
                        // This works the same as in getMIMTokenInfo, but passes false as the
                        // second argument to connectTheRong.
                        ConnectRongUtils.connectTheRong(mContext, false);
                    }
                }

                return result;
            }
        };

        mAsyncTask.execute();

    }

    @Override
    public void getPersonInfos(final String personID, DataCallbackHandler<Void, Void, MPersonBasic> dataCallbackHandler) {
        MAsyncTask<Void, Void, MPersonBasic> mAsyncTask = new MAsyncTask<Void, Void, MPersonBasic>(dataCallbackHandler) {

            @Override
            protected MPersonBasic doBackground(Void... params) {
                // personID is declared final so the anonymous task can read it, and the provider's
                // result is returned as is, even when it is null.
                return ProviderFactory.getPersonProvider(mContext).findBasic(personID);
            }
        };

        mAsyncTask.execute();
    }

}
