/*
 * Supplies applet package files by downloading them. The package's relative file URL is rewritten
 * against the store base URL held in StoreManager.mpUrl. StoreNetHelper then fetches it, passing
 * the app id, MD5 and name, and reports to the callback. On error the engine is told to retry.
 */
package com.velnotra.platform.jump.app.store;

import android.app.Activity;

import com.velnotra.platform.jump.app.store.net.StoreNetHelper;
import com.velnotra.platform.jump.core.utils.TraceUtil;
import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.modules.offline_package.AbsOfflinePackageFactory;

import java.io.File;

public class OfflinePackageFactory extends AbsOfflinePackageFactory {
    private final static String TAG = "StoreManager";

    @Override
    public void getPackageFile(Activity activity, FinAppInfo info, com.syvonix.lib.applet.rest.model.Package pkg, FinCallback<File> callback) {
        StoreNetHelper netHelper = new StoreNetHelper();
        TraceUtil.e(TAG," getPackageFile   AppId: "+info.getAppId()+"    FileUrl:"+pkg.getFileUrl());
        String aPackages = pkg.getFileUrl();
        String aPackageUrl = aPackages.replace("./svcconf", StoreManager.mpUrl);
        TraceUtil.e(TAG,"aPackageUrl===="+aPackageUrl);
        netHelper.downloadV2Applet(activity,aPackageUrl,info.getAppId(),pkg.getFileMd5(),pkg.getName(),callback);
    }

    @Override
    public boolean retryIfError() {
        return true;
    }
}
