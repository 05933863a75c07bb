/*
 * Fetches the server public key and the dynamic password with HTTP POST. Each method builds a
 * parameter map and takes its URL from BaseConfiguration using the context held by the base
 * provider. It posts through requestPost and parses the reply into an envelope whose body type
 * matches the call. The service layer reaches these methods through BaseProviderFactory.
 */
package com.cydetia.mobile.android.framework.security.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MPublicKey;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.framework.security.provider.BaseSecurityHttpProvider;
import com.cydetia.mobile.android.framework.security.provider.NetSecurityConfigProvider;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 移动端安全接口信息获取Provider
 * 继承 BaseSecurityHttpProvider
 * 实现 NetSecurityConfigProvider
 * @ClassName: NetSecurityConfigProviderImpl
 */
public class NetSecurityConfigProviderImpl extends BaseSecurityHttpProvider implements
        NetSecurityConfigProvider {

    public NetSecurityConfigProviderImpl(Context context) {
        super(context);
    }

    /**
     * Adds the "/gsp/getTransKey" path to the set the base provider supplies. What membership in
     * that set means is decided by the base class.
     */
    @Override
    protected void addSecurityApiSet(Set<String> securityApiSet) {
        securityApiSet.add("/gsp/getTransKey");
    }

    @Override
    public MReturnObject<MPublicKey> getPublicKey() throws AppException {
        // Only the app secret is sent. The envelope is null when the reply is not JSON, and its
        // body stays null when the reply has no body or a blank one.
        Map<String, Object> params = new HashMap<String, Object>();
        String appSecret = "YOUR_APP_SECRET";
        params.put("appSecret", appSecret);

        String url = BaseConfiguration.getMobileSecurityPublicKey(mContext);
        String strRet = this.requestPost(url, params);
        return parseMReturnObject(strRet, MPublicKey.class);
    }

    @Override
    public MReturnObject<MDynamicPassword> getDynamicPassword() throws AppException {
        // Unlike getPublicKey, the parameters come from ApiSecurityUtil, which adds a fixed
        // password type to the app secret.
        Map<String, Object> params = ApiSecurityUtil.getRequestDynamicPasswordParam(mContext);

        String url = BaseConfiguration.getMobileSecurityTransKey(mContext);
        String strRet = this.requestPost(url, params);
        return parseMReturnObject(strRet, MDynamicPassword.class);
    }
}
