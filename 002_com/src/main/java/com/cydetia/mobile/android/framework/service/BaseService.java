package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * Base of the services: holds the context their providers are made with.
 */
public abstract class BaseService {

    protected Context mContext;

    public BaseService(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
