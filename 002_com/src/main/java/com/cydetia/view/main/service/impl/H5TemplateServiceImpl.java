package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.AppServerProvider;
import com.cydetia.view.main.service.H5TemplateService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJFileUtil;

import java.io.File;

/**
 * Gets the template list and downloads templates into the portal folder.
 */
public class H5TemplateServiceImpl extends BaseService implements H5TemplateService {

    public H5TemplateServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void getH5TemplateInfo(DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                return new AppServerProvider(mContext).getH5TemplateInfo();
            }
        }.execute();
    }

    @Override
    public void saveTemplate(final String templateName, final String downloadUrl, DataCallbackHandler<Void, Void, String> handler) {
        new MAsyncTask<Void, Void, String>(handler) {
            @Override
            protected String doBackground(Void... params) {
                String key = templateName.replace("/", "_");
                File dir = new File(DJFileUtil.getPortalFolder(), "templates");
                if (!dir.exists()) dir.mkdirs();
                File file = new AppServerProvider(mContext).downloadFile(downloadUrl, dir.getAbsolutePath(), key + ".html");
                if (file == null || !file.exists()) return null;
                DJCacheUtil.keep(key + "_0", file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        }.execute();
    }
}
