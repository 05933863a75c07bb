package com.cydetia.view.login.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.service.WXLoginInfoService;
import com.cydetia.view.main.provider.AppServerProvider;

/**
 * Runs each request of WXLoginInfoService on a background task; the answer reaches the handler.
 */
public class WXLoginInfoServiceImpl extends BaseService implements WXLoginInfoService {

    public WXLoginInfoServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getWXLoginInfo(final String code, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
        new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(handler) {
            @Override
            protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getWXLoginInfo(code);
            }
        }.execute();
    }

    @Override
    public void bindWX(final String openID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
        new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.bindWX(openID);
            }
        }.execute();
    }

    @Override
    public void unBindWX(final String username, DataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>> handler) {
        new MAsyncTask<Void, Void, MReturnWXUser<WXUserInfo>>(handler) {
            @Override
            protected MReturnWXUser<WXUserInfo> doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.unBindWX(username);
            }
        }.execute();
    }

}
