package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

import com.symetor.framework.app.CcbActivityManager;

/**
 * 全局加载框：显示在栈顶 Activity 上，在主线程调用.
 */
public class CcbLoadingDialog {

    private static final CcbLoadingDialog INSTANCE = new CcbLoadingDialog();

    private ProgressDialog dialog;

    public static CcbLoadingDialog getInstance() {
        return INSTANCE;
    }

    public void showLoading() {
        Activity top = CcbActivityManager.getInstance().getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == top) {
            return;
        }
        dismiss();
        dialog = new ProgressDialog(top);
        dialog.setOwnerActivity(top);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            Activity owner = dialog.getOwnerActivity();
            if (dialog.isShowing() && owner != null && !owner.isFinishing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
