package com.symetor.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;

/**
 * 错误提示框：在栈顶 Activity 上弹出，没有可用 Activity 时用 Toast.
 */
public class CcbDialogUtils {

    private static final String DEFAULT_ERROR = "服务或网络繁忙，请稍后再试。";

    public static void showError(Exception e) {
        showError(e == null || TextUtils.isEmpty(e.getMessage()) ? DEFAULT_ERROR : e.getMessage());
    }

    public static void showError(String message) {
        Activity top = CcbActivityManager.getInstance().getTopActivity();
        if (top != null && !top.isFinishing()) {
            new AlertDialog.Builder(top).setMessage(message).setPositiveButton("确定", null).show();
        } else if (CcbApplication.getInstance() != null) {
            Toast.makeText(CcbApplication.getInstance(), message, Toast.LENGTH_LONG).show();
        }
    }
}
