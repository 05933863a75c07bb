package com.cydetia.mobile.android.framework.security.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.security.model.MDynamicPassword;
import com.cydetia.mobile.android.framework.security.model.MPublicKey;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;

/**
 * 接口安全信息配置接口
 * @ClassName: NetSecurityConfigProvider
 */
public interface NetSecurityConfigProvider {

    /**
     * 获取公钥
     * @return
     */
    public MReturnObject<MPublicKey> getPublicKey() throws AppException;

    /**
     * 获取动态密码
     * @return
     */
    public MReturnObject<MDynamicPassword> getDynamicPassword() throws AppException;
}
