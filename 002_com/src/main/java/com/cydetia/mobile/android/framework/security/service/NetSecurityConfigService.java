package com.cydetia.mobile.android.framework.security.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MPublicKey;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;

/**
 * 接口安全信息配置Service接口
 * @ClassName: NetSecurityConfigService
 */
public interface NetSecurityConfigService {

    /**
     * 获取公钥
     * @param handler
     * @throws AppException
     */
    public void getPublicKey(DataCallbackHandler<Void, Void, MReturnObject<MPublicKey>> handler) throws AppException;

    /**
     * 获取动态密码
     * @param handler
     * @throws AppException
     */
    public void getDynamicPassword(DataCallbackHandler<Void, Void, MReturnObject<MDynamicPassword>> handler) throws AppException;
}
