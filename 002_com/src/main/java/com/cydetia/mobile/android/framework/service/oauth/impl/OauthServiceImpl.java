package com.cydetia.mobile.android.framework.service.oauth.impl;

import android.content.Context;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;

/**
 * Runs the OAuth provider calls on background tasks against the oauth host.
 */
public class OauthServiceImpl extends BaseService implements OauthService {

    public OauthServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void refresh(final String refreshToken, DataCallbackHandler<Void, Void, AccessToken> handler) {
        new MAsyncTask<Void, Void, AccessToken>(handler) {
            @Override
            protected AccessToken doBackground(Void... params) {
                AccessToken token = BaseProviderFactory.getOauthProvider(mContext).refresh(refreshToken,
                        BaseConfiguration.getAuthHost(mContext));
                if (token != null && token.getAccess_token() != null) {
                    token.setCreateTime(System.currentTimeMillis());
                    AccessTokenKeeper.keep(token);
                }
                return token;
            }
        }.execute();
    }

    @Override
    public void oauth(final String accessToken, final String personID, final String clientID,
                      DataCallbackHandler<Void, Void, OpenToken> handler) {
        new MAsyncTask<Void, Void, OpenToken>(handler) {
            @Override
            protected OpenToken doBackground(Void... params) {
                return BaseProviderFactory.getOauthProvider(mContext).oauth(accessToken, personID, clientID,
                        BaseConfiguration.getAuthHost(mContext));
            }
        }.execute();
    }
}
