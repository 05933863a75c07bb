/*
 * Base class for providers that call the secured API. It adds to the plain HTTP provider one
 * shared step that turns a reply string into a typed response envelope.
 */
package com.cydetia.mobile.android.framework.security.provider;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.security.model.MReturnObject;
import com.cydetia.mobile.android.framework.security.util.ApiSecurityUtil;

/**
 * 安全类Provider基类
 * @ClassName: BaseSecurityHttpProvider
 */
public class BaseSecurityHttpProvider extends BaseHttpProvider {

    public BaseSecurityHttpProvider(Context context) {
        super(context);
    }

    /**
     * Delegates to ApiSecurityUtil, so a reply that is not a JSON object gives null rather than an
     * exception.
     */
    protected <ResponseBody> MReturnObject<ResponseBody> parseMReturnObject(String jsonRet, Class<ResponseBody> classOfT) throws AppException {
        return ApiSecurityUtil.parseMReturnObject(jsonRet, classOfT);
    }
}
