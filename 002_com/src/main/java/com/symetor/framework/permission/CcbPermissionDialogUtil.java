package com.symetor.framework.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒后的提示框：可去系统设置开启，或取消.
 */
public class CcbPermissionDialogUtil {

    private static final CcbPermissionDialogUtil INSTANCE = new CcbPermissionDialogUtil();

    public static CcbPermissionDialogUtil getInstance() {
        return INSTANCE;
    }

    public void showPermissionDeniedDialog(final Context context, final OnCcbPermissionDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("缺少必要权限，请在设置中开启后重试。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancelClick();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }
}
