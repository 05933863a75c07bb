package com.cydetia.mobile.android.framework.service.attach.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.attach.AttachService;

/**
 * Runs the attachment provider's uploads on background tasks.
 */
public class AttachServiceImpl extends BaseService implements AttachService {

    public AttachServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void uploadFile(final String path, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                return BaseProviderFactory.getAttachProvider(mContext).uploadFile(path);
            }
        }.execute();
    }

    @Override
    public void uploadAvatar(final String path, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                return BaseProviderFactory.getAttachProvider(mContext).uploadAvatar(path);
            }
        }.execute();
    }
}
