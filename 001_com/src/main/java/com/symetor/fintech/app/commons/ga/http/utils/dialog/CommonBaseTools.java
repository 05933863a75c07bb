/*
 * A shared singleton that holds a dialog title, a message, a weakly held context and the
 * application. switchingDialog either invokes both listener callbacks at once, which is the
 * default, or builds a CommonBaseDialog from the stored title and message and shows it on the UI
 * thread. Call setDialog and getContext before switchingDialog when dialogs are enabled.
 * isNetworkConnected is a standalone static check.
 */
package com.symetor.fintech.app.commons.ga.http.utils.dialog;

import com.symetor.fintech.app.commons.base.utils.dialog.CommonBaseDialog;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

import com.lzy.okgo.utils.HttpUtils;

public class CommonBaseTools {
    private static CommonBaseTools commonBaseTools;
    //上下文
    private WeakReference<Context> mContextRef;
    //dialog标题
    private String mTitle;
    //dialog正文内容
    private String mMessage;
    /**
     * Only stored and returned in this class.
     */
    private Application application;

    public static CommonBaseTools getInstance() {
        if (commonBaseTools == null) {
            synchronized (CommonBaseTools.class) {
                if (commonBaseTools == null) {
                    commonBaseTools = new CommonBaseTools();
                }
            }
        }
        return commonBaseTools;
    }

    //true直接回调ok和on，false显示dialog
    private boolean isDebuggableDialog = true;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public boolean isDebuggableDialog() {
        return isDebuggableDialog;
    }

    public void setDebuggableDialog(boolean debuggableDialog) {
        isDebuggableDialog = debuggableDialog;
    }

    /**
     * The values stay in the singleton and are reused by every later dialog until they are
     * replaced.
     */
    public void setDialog(String title, String message) {
        mTitle = title;
        mMessage = message;
    }

    /**
     * Stores the context rather than returning it. Holding it weakly lets the context be
     * collected, and after that the dialog receives null.
     */
    public void getContext(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    //弹窗按钮回调
    public interface OnListener {
        /**
         * ok is called for the confirm button and on for the cancel button.
         */
        void ok();
        void on();
    }

    public void switchingDialog(CommonBaseTools.OnListener onListener) {
        if (isDebuggableDialog) {
            // In this mode both callbacks run synchronously on the caller's thread, ok first.
            onListener.ok();
            onListener.on();
        } else {

            final CommonBaseDialog myDialog = new CommonBaseDialog(mContextRef == null ? null : mContextRef.get());
            myDialog.setTitle(mTitle);
            myDialog.setMessage(mMessage, "");
            //弹窗的确定按钮
            myDialog.setYesOnclickListener("确定", new CommonBaseDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    onListener.ok();
                    // The callback runs before the dialog is dismissed.
                    myDialog.dismiss();
                }
            });
            //弹窗的取消按钮
            myDialog.setNoOnclickListener("取消", new CommonBaseDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    onListener.on();
                    myDialog.dismiss();
                }
            });

            //在主线程显示弹窗
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only showing is posted to the main thread, and the dialog itself is
                    // constructed on the caller's thread.
                    myDialog.show();
                }
            });
        }
    }

    /**
     * Returns false for a null context or when getActiveNetworkInfo reports no active network.
     * Otherwise it returns that network's isAvailable result.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
