/*
 * Shows short centered toasts through one shared Toast and TextView. The first call inflates a
 * custom layout, using the aged layout when the current activity's stored aged tag is 0, and later
 * calls only replace the text and show the same Toast again. Because the layout is chosen once, a
 * later change to the aged setting leaves the cached view as it is. Empty messages are ignored,
 * and any exception is swallowed.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.fintech.app.commons.base.utils.stack.AppManager;
import com.symetor.fintech.app.productions.bjtga.MyApplication;
import com.symetor.fintech.app.productions.bjtga.R;

/**
 * 吐司工具
 */

public class ToastUtils {
    /**
     * Cached together with textView; both are set in the same branch, and reuse requires both to
     * be non-null.
     */
    public static Toast mToast;
    private static TextView textView;

    public static void showToast(String msg) {
        try {
            if (!TextUtils.isEmpty(msg)) {
                if (mToast != null && textView != null) {
                    textView.setText(msg);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    // With no current activity the aged tag cannot be read, so the standard layout
                    // is used.
                    Activity currentActivity = AppManager.getAppManager().currentActivity();
                    if (currentActivity != null) {
                        View view;
                        // 0 表示适老模式，使用适老布局
                        int agedTag = SharedPreferencesUtils.getAgedTag(currentActivity);
                        if (agedTag == 0) {
                            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_toast_aged, null);
                        } else {
                            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_toast, null);
                        }
                        textView = (TextView) view.findViewById(R.id.tv_toast_xa);
                        mToast = new Toast(MyApplication.getInstance());
                        mToast.setView(view);
                        mToast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                        textView.setText(msg);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                    } else {
                        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_toast, null);
                        textView = (TextView) view.findViewById(R.id.tv_toast_xa);
                        mToast = new Toast(MyApplication.getInstance());
                        mToast.setView(view);
                        mToast.setGravity(Gravity.CENTER, 0, 0);//居中显示
                        textView.setText(msg);
                        mToast.setDuration(Toast.LENGTH_SHORT);
                    }
                }
                // Every path that reaches this call has set mToast, either reused or newly built.
                mToast.show();
            }
        }catch (Exception e){

        }
    }

}
