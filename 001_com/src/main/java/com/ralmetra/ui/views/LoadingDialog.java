package com.ralmetra.ui.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.ralmetra.R;
import com.fort.andJni.JniLib1687659138;

public class LoadingDialog {
    private static final String TAG = "cobp_isfxdf";

    private Dialog dialog;

    public LoadingDialog() {
        JniLib1687659138.cV(this, 281);
    }

    public boolean isShowing()
    {
        return JniLib1687659138.cZ(this, 278);
    }

    public void dismiss()
    {
        JniLib1687659138.cV(this, 279);
    }

    public void show(Activity activity)
    {
        JniLib1687659138.cV(this, activity, 280);
    }

    /**
     * The dialog is created once and reused, while each call inflates and sets a fresh content
     * view.
     */
    private void showDialog(Activity activity) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style._cobp_Ccb_Theme_Dialog).create();
        }

        // Showing is skipped for a null or finishing activity, but the content view is still set.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        View loadingView = LayoutInflater.from(activity).inflate(R.layout.cobp_kfpt_loading_dialog, null);
        // Back can cancel the dialog, but touching outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(loadingView);
    }

    private void dismissDialog() {
        JniLib1687659138.cV(this, 282);
    }
}
