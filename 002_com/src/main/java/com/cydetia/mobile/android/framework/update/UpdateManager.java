package com.cydetia.mobile.android.framework.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the upgrade host for a newer version. With one, it offers the update (opening the download
 * link, then {@link OnOperateListener#onInstall()}); a required update that is refused ends the app
 * through onInstall as well. Otherwise {@link OnOperateListener#onFinish()} is called.
 */
public class UpdateManager {

    public interface OnOperateListener {
        /** the user is taken to the new version; the app should end */
        void onInstall();

        /** no update (or it was put off): go on */
        void onFinish();
    }

    private final OnOperateListener listener;
    /** true when run from the start screen */
    private final boolean startup;

    public UpdateManager(OnOperateListener listener, boolean startup) {
        this.listener = listener;
        this.startup = startup;
    }

    public static UpdateManager getUpdateManager(OnOperateListener listener, boolean startup) {
        return new UpdateManager(listener, startup);
    }

    private static int versionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param showLatest true to tell the user when the app is already the newest version
     */
    public void checkAppUpdate(final Context context, final boolean showLatest) {
        final int current = versionCode(context);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appType", BaseConfiguration.getAppType(context));
        params.put("appCode", BaseConfiguration.getAppCode(context));
        params.put("versionCode", current);
        params.put("platform", "android");
        BaseServiceFactory.getSynchService(context).upgrade(params, new DataCallbackHandler<Void, Void, UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                if (bean != null && bean.getVersionCode() > current && bean.getUrl() != null) {
                    offer(context, bean);
                } else {
                    if (showLatest) {
                        ToastUtil.showMessage(context, "已是最新版本");
                    }
                    finish();
                }
            }

            @Override
            public void onError(AppException e) {
                if (showLatest) {
                    ToastUtil.showMessage(context, "检查更新失败");
                }
                finish();
            }
        });
    }

    private void finish() {
        if (listener != null) listener.onFinish();
    }

    private void offer(final Context context, final UpdateBean bean) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            finish();
            return;
        }
        String title = "发现新版本" + (bean.getVersionName() == null ? "" : " " + bean.getVersionName());
        String message = bean.getContent() == null ? "" : bean.getContent();
        DialogUtil.showAlert(context, title, message, bean.isForced() ? "退出" : "以后再说",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (bean.isForced()) {
                            if (listener != null) listener.onInstall();
                        } else {
                            finish();
                        }
                    }
                }, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.showMessage(context, bean.getUrl());
                        }
                        if (listener != null) listener.onInstall();
                    }
                }, false);
    }
}
