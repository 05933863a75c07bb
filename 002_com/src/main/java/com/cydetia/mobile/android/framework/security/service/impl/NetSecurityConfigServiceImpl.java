/*
 * Callback-based front end over the security provider. Each method wraps one provider call in an
 * MAsyncTask built around the caller's handler, starts it, and returns nothing itself. The
 * provider is looked up from BaseProviderFactory with this service's context each time a task body
 * runs, so this class keeps no provider instance.
 */
package com.cydetia.mobile.android.framework.security.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MPublicKey;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.framework.security.service.NetSecurityConfigService;
import com.cydetia.mobile.android.framework.service.BaseService;

/**
 * 接口安全信息配置Service
 * 继承 BaseService
 * 实现 NetSecurityConfigService
 * @ClassName: NetSecurityConfigServiceImpl
 */
public class NetSecurityConfigServiceImpl extends BaseService implements NetSecurityConfigService {

    public NetSecurityConfigServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getPublicKey(DataCallbackHandler<Void, Void, MReturnObject<MPublicKey>> handler) throws AppException {
        // The handler goes to the task's constructor, so the envelope returned by doBackground
        // reaches the caller through MAsyncTask rather than through this method.
        MAsyncTask<Void, Void, MReturnObject<MPublicKey>> runnable = new MAsyncTask<Void, Void, MReturnObject<MPublicKey>>(
                handler) {

            @Override
            protected MReturnObject<MPublicKey> doBackground(Void... arg0) {
                // The qualified this picks the service's context field, not any member of the same
                // name in the anonymous task class.
                return BaseProviderFactory.getNetSecurityConfigProvider(NetSecurityConfigServiceImpl.this.mContext).getPublicKey();
            }
        };
        // The task is built and started in the same call, so each call to getPublicKey makes a new
        // request.
        runnable.execute();
    }

    @Override
    public void getDynamicPassword(DataCallbackHandler<Void, Void, MReturnObject<MDynamicPassword>> handler)
            throws AppException {
        MAsyncTask<Void, Void, MReturnObject<MDynamicPassword>> runnable = new MAsyncTask<Void, Void, MReturnObject<MDynamicPassword>>(
                handler) {

            @Override
            protected MReturnObject<MDynamicPassword> doBackground(Void... arg0) {
                // Same pattern as getPublicKey. The envelope returned here may be null when the
                // provider could not parse the reply as JSON.
                return BaseProviderFactory.getNetSecurityConfigProvider(NetSecurityConfigServiceImpl.this.mContext).getDynamicPassword();
            }
        };
        runnable.execute();
    }
}
