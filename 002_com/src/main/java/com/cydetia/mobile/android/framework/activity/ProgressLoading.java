/*
 * Shows and hides centered loading dialogs in four variants through static helpers. Each variant
 * is kept in its own static slot. A show method builds the dialog with the CustomProgressDialog
 * style and a variant's layout, hides the message view when the text is empty, stores the progress
 * bar and shows the dialog. The matching hide method dismisses the dialog and clears its slot.
 * When a held dialog's window focus changes, the progress bar's background animation is started.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.framework.R;

/**
 * Progress Control
 */
public class ProgressLoading extends Dialog {
    /**
     * One static slot per dialog style. progressShow keeps an existing dialog, while the other
     * show methods dismiss and replace theirs. Each hide method clears its slot, so the next show
     * builds a new dialog.
     */
    public static ProgressLoading  progressDialog;
    public static ProgressLoading  progressWXDialog;
    public static ProgressLoading  progressImDialog;
    public static ProgressLoading  progresssSmallDialog;
    /**
     * Set only by progressShow; the other variants keep their message view in a local variable.
     */
    public TextView                tvMsg;
    /**
     * Its background has to be an AnimationDrawable, because onWindowFocusChanged casts it.
     */
    public ProgressBar             loading;

    public ProgressLoading(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The animation starts only while this instance is still held in one of the slots.
        if (progressDialog != this && progressWXDialog != this && progressImDialog != this
                && progresssSmallDialog != this) {
            return;
        }

        if (loading != null) {
            // A background of any other drawable type makes this cast throw ClassCastException.
            AnimationDrawable mAnimation = (AnimationDrawable) loading.getBackground();
            if (mAnimation != null) {
                mAnimation.start();
            }
        }
    }

    /**
     * 
     * [Summary] setMessage 提示内容
     * @param strMessage
     * 
     */
    public void setMessage(String strMessage) {

        // Looks at the progressDialog slot rather than this instance, so nothing changes while
        // that slot is empty.
        if (progressDialog == null) {
            return;
        }
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

    /**
     * 
     * [Summary] progressShow
     * @param context
     * @param msg
     * 
     */
    public static void progressShow(Context context, String msg) {
        // Defaults to a dialog the user cannot cancel.
        progressShow(context, msg, false);
    }

    /**
     * 
     * [Summary] progressShow
     * @param context
     * @param msg
     * @param cancelable
     * 
     */
    public static void progressShow(Context context, String msg, boolean cancelable) {
        // While this dialog is already showing, a new call is ignored, message included; call
        // progressHide first to show different text.
        if (progressDialog != null) {
            return;
        }
        progressDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.fr_progress_loading);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setCancelable(cancelable);
        progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        // An empty message hides the text view instead of leaving a blank line.
        if (StringUtil.isEmpty(msg) && progressDialog.tvMsg != null) {
            progressDialog.tvMsg.setVisibility(View.GONE);
        }
        progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
        // Runs after the slot is assigned, so the slot check in setMessage passes.
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 
     * [Summary] progressWXShow
     * @param context
     * @param msg
     * @param cancelable
     * 
     */
    public static void progressWXShow(Context context, String msg, boolean cancelable) {
        // Unlike progressShow, a second call replaces the showing dialog, so the newest message is
        // the one displayed.
        progressWXHide();
        progressWXDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressWXDialog.setContentView(R.layout.fr_progress_loading);
        progressWXDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressWXDialog.setCancelable(cancelable);
        TextView tvMessage = (TextView) progressWXDialog.findViewById(R.id.id_tv_loadingmsg);
        if (StringUtil.isEmpty(msg) && tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }
        progressWXDialog.loading = (ProgressBar) progressWXDialog.findViewById(R.id.loading);
        tvMessage.setText(msg);
        progressWXDialog.show();
    }

    public static void progressNoneBgShow(Context context, String msg, boolean cancelable) {
        progressNoneBgHide();
        progressImDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        // Same steps as progressWXShow, but with the no-background layout.
        progressImDialog.setContentView(R.layout.fr_none_bg_progress_loading);
        progressImDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressImDialog.setCancelable(cancelable);
        TextView tvMessage = (TextView) progressImDialog.findViewById(R.id.id_tv_loadingmsg);
        if (StringUtil.isEmpty(msg) && tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }
        progressImDialog.loading = (ProgressBar) progressImDialog.findViewById(R.id.loading);
        tvMessage.setText(msg);
        progressImDialog.show();
    }

    public static void progressSmallBgShow(Context context, String msg, boolean cancelable) {
        progresssSmallBgHide();
        progresssSmallDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        // Same steps again, with the small-background layout.
        progresssSmallDialog.setContentView(R.layout.fr_small_bg_progress_loading);
        progresssSmallDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progresssSmallDialog.setCancelable(cancelable);
        TextView tvMessage = (TextView) progresssSmallDialog.findViewById(R.id.id_tv_loadingmsg);
        if (StringUtil.isEmpty(msg) && tvMessage != null) {
            tvMessage.setVisibility(View.GONE);
        }
        progresssSmallDialog.loading = (ProgressBar) progresssSmallDialog.findViewById(R.id.loading);
        tvMessage.setText(msg);
        progresssSmallDialog.show();
    }

    /**
     * 
     * [Summary] progressHide
     * 
     */
    public static void progressHide() {
        // With an empty slot this does nothing; clearing the slot lets the next progressShow build
        // a new dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 
     * [Summary] progressWXHide
     * 
     */
    public static void progressWXHide() {
        if (progressWXDialog != null) {
            progressWXDialog.dismiss();
            progressWXDialog = null;
        }
    }

    /**
     * 
     * [Summary] progressNoneBgHide
     * 
     */
    public static void progressNoneBgHide() {
        if (progressImDialog != null) {
            progressImDialog.dismiss();
            progressImDialog = null;
        }
    }

    /**
     * 
     * [Summary] progresssSmallBgHide
     * 
     */
    public static void progresssSmallBgHide() {
        if (progresssSmallDialog != null) {
            progresssSmallDialog.dismiss();
            progresssSmallDialog = null;
        }
    }

    /**
     * Returns the progressShow dialog, or null when none is showing.
     */
    public static ProgressLoading getProgressDialog() {
        return progressDialog;
    }

}
