/*
 * Checks a server for a newer app version, shows an update dialog and drives the download and
 * install of the new APK. diyUpdate posts the query through OkGoUpdateHttpUtil and parses the
 * reply into an UpdateAppBean. hasNewApp then calls showDialog, which stores the UpdateAppManager
 * that downloadNewApkToInstall needs later. The isConstraint flag is set in the constructor and
 * overwritten by the parsed reply. The dialog text, the close icon and the back key all read it: a
 * forced update exits the app instead of closing the dialog. Outcomes reach the caller through
 * CallBackAppUpdate and the AppUodateManager listener.
 */
package com.symetor.fintech.app.commons.appupdate;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.appupdate.bean.UpdateBean;
import com.symetor.fintech.app.commons.appupdate.utils.AppDownloadUtils;
import com.symetor.fintech.app.commons.appupdate.utils.AppUodateManager;
import com.symetor.fintech.app.commons.appupdate.utils.HProgressDialogUtils;
import com.symetor.fintech.app.commons.appupdate.utils.UpdataDialog;
import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.base.utils.AppVersionUtils;
import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx05003ResponseBean;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AppUpdateUtils {
    /**
     * Request code passed to accessPermissions when the storage permission is missing.
     */
    public static int updatePermissionsCode = 100;
    public static String apkFileUrl;
    /**
     * Resolved once at class load and used to build the path of the temporary APK that is deleted
     * before a new download.
     */
    private static final String SD_FOLDER = Environment.getExternalStorageDirectory() + "/";
    /**
     * Picks the downloadNewApkToInstall branch that shows a progress dialog.
     */
    boolean isShowDownloadProgress = true;
    boolean flagDialog = true;
    private UpdataDialog updataDialog;
    private Activity mActivity;
    private CallBackAppUpdate mCallBackAppUpdate;
    private UpdateAppManager mUpdateAppManager;
    private boolean isConstraint;//强制更新判断
    private UpdataDialog versionAlert = null;
    /**
     * Back without repeat returns false, so the key is not marked handled, after either exiting
     * the app for a forced update or closing the dialog and reporting onClosed(""). Every other
     * key, including repeated back presses, returns true and is consumed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            boolean flag = true;
            // 按下的如果是BACK，同时没有重复
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                flag = false;
                if (isConstraint) {
                    AppManager.getAppManager().AppExit(mActivity);
                } else {
                    updataDialog.dismiss();
                    mCallBackAppUpdate.onClosed("");
                }
            }
            return flag;
        }
    };

    public AppUpdateUtils(Activity activity, CallBackAppUpdate callBackAppUpdate, boolean isConstraint) {
        this.mActivity = activity;
        this.mCallBackAppUpdate = callBackAppUpdate;
        this.isConstraint = isConstraint;
        // The dialog is built with the update_close and update_btn ids registered as its clickable
        // items, which the click listener in showDialog tells apart.
        updataDialog = new UpdataDialog(activity, R.layout.app_update_dialog, new int[]{R.id.update_close, R.id.update_btn});
        updataDialog.setOnKeyListener(keyListener);
    }

    //自定义更新
    public void diyUpdate(String updateUrl) {
        Log.i("TAG", "diyUpdate");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        UpdateBean bean = new UpdateBean();
        bean.setVersionName(AppVersionUtils.getVersionCode(mActivity));

        OkGoUpdateHttpUtil okGoUpdateHttpUtil = new OkGoUpdateHttpUtil(mActivity, bean);
        // The endpoint is appended directly, so updateUrl must already end with a slash.
        updateUrl = updateUrl + "gsp/yypthl16019";
        new UpdateAppManager.Builder()
                .setActivity(mActivity)
                .setHttpManager(okGoUpdateHttpUtil)
                .setUpdateUrl(updateUrl)
                .setPost(true)
                .setTargetPath(path)
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // Defaults to no update and not forced; an empty list from the server
                        // keeps these values.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        updateAppBean
                                .setUpdate("No")
                                .setConstraint(false);

                        GspFsx05003ResponseBean gspFsx05003ResponseBean = JSON.parseObject(json, GspFsx05003ResponseBean.class);
                        // 应用版本code值
                        List<GspFsx05003ResponseBean.ListBean> updateBeans = gspFsx05003ResponseBean.getList();

                        int versionCode = 0;
                        if (updateBeans.size() > 0) {
                            try {
                                // A non-numeric server version leaves versionCode at 0, so
                                // canUpdate is false for any local version of 0 or more.
                                versionCode = Integer.parseInt(updateBeans.get(0).getAPP_VERSION());
                            } catch (Exception e) {

                            }
                            String localVersionCode = AppVersionUtils.getVersionCode(mActivity);
                            //版本是否需要更新
                            boolean canUpdate = versionCode > Integer.parseInt(localVersionCode);
                            updateAppBean.setUpdate(canUpdate ? "Yes" : "No");

                            updateAppBean.setUpdateLog(updateBeans.get(0).getUPDATE_CONTENT());
                            String canConUpt = updateBeans.get(0).getMUST_UPDATE_FLAG();
                            // 是否强制更新
                            isConstraint = !"00".equals(canConUpt);
                            updateAppBean.setConstraint(isConstraint);
                            updateAppBean.setApkFileUrl(updateBeans.get(0).getURL());

                        }
                        return updateAppBean;
                    }

                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        showDialog(updateApp, updateAppManager, mActivity);
                    }

                    @Override
                    public void onBefore() {
                        Log.i("TAG", "onBefore");
                    }

                    @Override
                    public void onAfter() {
                        Log.i("TAG", "onAfter");
                    }

                    @Override
                    public void noNewApp(String error) {
                        // Passes the reason to the registered listener before telling the caller
                        // the app is already current.
                        setResultCallBack(error);
                        Log.i("TAG", "noNewApp");
                        mCallBackAppUpdate.onClosed("已经是最新版本");

                    }

                });
    }

    /**
     * 显示更新对话框
     */
    private void showDialog(final UpdateAppBean updateApp, UpdateAppManager updateAppManager, final Activity activity) {

        // Stores the manager so a later downloadNewApkToInstall call can start the download; until
        // showDialog has run, that method does nothing.
        mUpdateAppManager = null;
        mUpdateAppManager = updateAppManager;

        updataDialog.show();
        ImageView update_closes = (ImageView) updataDialog.findViewById(R.id.update_close);
        // The close icon is hidden for a forced update, so the only way out is the update button
        // or the back key, which exits the app.
        if (isConstraint) {
            update_closes.setVisibility(View.GONE);
        } else {
            update_closes.setVisibility(View.VISIBLE);
        }

        TextView apk_desc = (TextView) updataDialog.findViewById(R.id.apk_desc);
        TextView update_title = (TextView) updataDialog.findViewById(R.id.update_title);
        // The title follows the parsed bean's flag, while the close icon above follows the field;
        // both come from the same parse in diyUpdate.
        if (updateApp.isConstraint()) {
            update_title.setText("发现新版本,必须升级后才能正常使用");
        } else {
            update_title.setText("发现新版本");
        }
        apk_desc.setText(updateApp.getUpdateLog());
        updataDialog.setOnCenterItemClickListener((baseDialog, view) -> {
            updataDialog.dismiss();
            int viewId = view.getId();
            if (viewId == R.id.update_btn) {//更新
                // Kept in a static field so the URL stays reachable from outside this instance.
                apkFileUrl = updateApp.getApkFileUrl();
                String saveTemp_apk = SD_FOLDER + "temp" + ".apk";
                // 删除已经下载的文件
                boolean fileIsDelete = deleteFiles(saveTemp_apk);
                if (fileIsDelete) {
                    Log.i("TAG", "删除成功");
                } else {
                    Log.i("TAG", "删除失败");
                }
                String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(mActivity, perm)) {//有权限

                    // The download is tied to connectivity: losing the network stops it and any
                    // connection starts it again from the APK URL.
                    AppNetWorkChange.registerReceiver(activity, new AppNetWorkChange.NetStateChangeObserver() {
                        @Override
                        public void onDisconnect() {
                            AppDownloadUtils.getInstance(activity).stop();
                        }
                        @Override
                        public void onWifiAndrMobileConnect() {
                            AppDownloadUtils.getInstance(activity).setDownUrl(updateApp.getApkFileUrl()).start();
                        }

                    });


                } else {
                    // Without storage permission the host activity must be a BaseActivity, which
                    // asks for WRITE_EXTERNAL_STORAGE under request code 100.
                    updataDialog.dismiss();
                    ((BaseActivity) mActivity).accessPermissions("", updatePermissionsCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "0", "存储权限使用说明", "用于APP写入/下载/保存/读取/修改/删除图片、视频、文件、崩溃日志、版本更新文件信息");
                }
            } else if (viewId == R.id.update_close) {//关闭
                // Closing a forced update exits the whole app; otherwise the caller gets onClosed
                // with an empty string.
                if (updateApp.isConstraint()) {
                    AppManager.getAppManager().AppExit(activity);
                } else {
                    mCallBackAppUpdate.onClosed("");
                }
            }

            updataDialog.dismiss();

        });
    }

    public void downloadNewApkToInstall() {
        if (mUpdateAppManager != null && mActivity != null) {
            // With progress shown, the library's download callback drives a horizontal progress
            // dialog and installs the file on finish; otherwise the library's own default download
            // is used.
            if (isShowDownloadProgress) {
                mUpdateAppManager.download(new DownloadService.DownloadCallback() {
                    @Override
                    public void onStart() {
                        //显示对话框
                        HProgressDialogUtils.showHorizontalProgressDialog(mActivity, "下载进度", false);
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        //更新进度
                        HProgressDialogUtils.setProgress(Math.round(progress * 100));
                    }

                    @Override
                    public void setMax(long total) {

                    }

                    // Starts the installer before hiding the progress dialog; returning true
                    // reports the finish as handled to the library.
                    @Override
                    public boolean onFinish(File file) {
                        //安装apk文件
                        setUpload(file);
                        //隐藏对话框
                        HProgressDialogUtils.cancel();
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        ((BaseActivity) mActivity).showToast(msg);
                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        // Returning false leaves the foreground-install case to the library.
                        return false;
                    }
                });
            } else {
                mUpdateAppManager.download();
            }

        }
    }

    /**
     * Opens the system package installer for the downloaded APK. From Android N on, a file URI
     * cannot be shared with another app, so a FileProvider content URI is used instead.
     */
    private void setUpload(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 鉴于版本适配的问题，现采用一下几种方式调用安装程序
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces the flag set above, so on N and later the intent carries only the
            // read and persistable grant flags.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            // The authority is the package name plus ".fileProvider" and has to match a
            // FileProvider declared in the app with that authority.
            Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getApplicationContext().getPackageName() + ".fileProvider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // Starts the installer only if some activity can handle the intent; otherwise nothing
        // happens and no error is shown.
        if (mActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {

            mActivity.startActivity(intent);
        }
    }

    /**
     * 删除单个文件
     *
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFiles(String fileName) {
        // Returns false for a missing path or a directory, so only an existing plain file is
        // deleted.
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        return file.isFile() && file.exists() ? file.delete() : false;
    }

    /**
     * 递归删除文件夹
     *
     * @param file 要删除的根目录
     */
    public static void deleteDirWihtFile(File file) {
        // Deletes depth first: files and subdirectories go before the directory itself, because
        // File.delete fails on a non-empty directory.
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        for (File file1 : file.listFiles()) {
            if (file1.isFile()) {
                file1.delete();
            } else if (file1.isDirectory()) {
                deleteDirWihtFile(file1); // 递规的方式删除文件夹
            }
        }
        file.delete(); // 删除目录本身
    }


    /**
     * 回调结果
     */
    public void setResultCallBack(String errorMsg) {
        // Forwards the message only when a listener is registered on the AppUodateManager
        // singleton; otherwise it is dropped.
        if (AppUodateManager.getInstance().getListener() != null) {
            AppUodateManager.getInstance().getListener().errorResult(errorMsg);
        }
    }

    /**
     * 版本查询回调
     */
    public interface CallBackAppUpdate {
        /**
         * 关闭
         */
        void onClosed(String data);

        /**
         * 失败
         */
        void onFail(String resultMessage);
    }
}
