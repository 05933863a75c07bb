package com.cydetia.view.main.service.impl;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.main.service.FileService;

/**
 * Runs each request of FileService on a background task; the answer reaches the handler.
 */
public class FileServiceImpl extends BaseService implements FileService {

    public FileServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getFileShortChain(final String fileID, final String communityID, DataCallbackHandler<Void, Void, MReturnObject> handler) {
        new MAsyncTask<Void, Void, MReturnObject>(handler) {
            @Override
            protected MReturnObject doBackground(Void... params) {
                AppServerProvider p = new AppServerProvider(mContext);
                return p.getFileShortChain(fileID, communityID);
            }
        }.execute();
    }

}
