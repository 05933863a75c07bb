/*
 * Holds shared dialog settings: a weakly referenced context, a title and message, an Application
 * and a debug flag. switchingDialog either calls both listener callbacks at once or asks the user
 * to choose. When the flag is false, setDialog and getContext should be called first, because the
 * dialog is built from whatever those last stored. isNetworkConnected is independent of this state
 * and reports whether an active network is available.
 */
package com.symetor.fintech.app.commons.base.utils.dialog;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;

import com.lzy.okgo.utils.HttpUtils;

public class CommonBaseTools {
    //上下文
    private WeakReference<Context> mContext;
    //提示消息模式和文本
    private String mMessage, mTitle;
    //全局变量提示模式
    private boolean isDebuggableDialog = true; // 第一次使用，默认为true
    private Application application;
    private static CommonBaseTools commonBaseTools;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CommonBaseTools getInstance(){
        if (commonBaseTools == null) {
            synchronized (CommonBaseTools.class){
                if (commonBaseTools == null) {
                    commonBaseTools = new CommonBaseTools();
                }
            }
        }
        return commonBaseTools; //单例模式
    }
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    public boolean isDebuggableDialog() {
        return isDebuggableDialog;
    }

    public void setDebuggableDialog(boolean debuggableDialog) {
        isDebuggableDialog = debuggableDialog;
    }

    //获取文本数据
    public void setDialog(String title, String message) {
        this.mTitle = title;
        this.mMessage = message;
    }
    //获取上下文
    public void getContext(Context context) {
        mContext = new WeakReference<>(context);
    }
   //更改状态，使显示隐藏
    public void  switchingDialog(final OnListener onListener){
        // In debug mode no UI is shown, and both callbacks run in the order ok then on.
        if (isDebuggableDialog) {
            onListener.ok();
            onListener.on();
        } else {
            // If getContext was never called, or the context has been collected, null is passed to
            // the dialog.
            final CommonBaseDialog myDialog = new CommonBaseDialog(mContext == null ? null : mContext.get());
            myDialog.setTitle(mTitle);
            myDialog.setMessage(mMessage, "");
            myDialog.setYesOnclickListener("确定", new CommonBaseDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    onListener.ok();
                    myDialog.dismiss();
                }
            });
            myDialog.setNoOnclickListener("取消", new CommonBaseDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    onListener.on();
                    myDialog.dismiss();
                }
            });
            // Only show() is posted to the main thread, so the UI part of this call can also start
            // from a background thread.
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myDialog.show();
                }
            });

        }
    }
    public interface OnListener{
        void ok();
        void on();
    }

    /**
     * 检查当前网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false.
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
