/*
 * Decides, on each call, whether the user must see an agreement prompt before continuing. Each
 * entry point reads the stored "isProtocol" value; if it is non-empty, ok() runs at once and no
 * dialog is built. Otherwise it configures a FaceDialog and shows it. Confirm always calls ok()
 * and dismisses, and when the stored "isChecked" tick is true it first saves "isProtocol" as
 * "yes", so later calls skip the prompt. Cancel calls on(), dismisses and resets "isChecked" to
 * false. A single shared instance comes from getInstance.
 */
package com.symetor.fintech.app.commons.authv18.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class FaceTools {
    private static FaceTools faceTools;
    private boolean isCheckeds=true;

    /**
     * The first null check avoids taking the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static FaceTools getInstance() {
        if (faceTools == null) {
            synchronized (FaceTools.class) {
                if (faceTools == null) {
                    faceTools = new FaceTools();
                }
            }
        }
        return faceTools;
    }


    /**
     * 进入界面使用用户协议提示框
     * context 获取的上下文
     */
    public void switchingDialog(Context context, String titles, String messages, OnListener onListener) {
            // The default "" means no stored agreement, which leads to the dialog branch.
            String isProtocol = (String) FacePreferencesUtils.getParam(context, "isProtocol", "");
            //自定义Dialog中使用
            final FaceDialog myDialog = new FaceDialog(context);
            Log.i("TAG", "dismiss==" + isProtocol);
            // Any non-empty stored "isProtocol" means the user agreed earlier. Only ok() then
            // runs, and no dialog is shown.
            if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
                //已同意过协议，不再弹框，直接回调
                onListener.ok();

            } else {
                // Title and message must be set before show(), because FaceDialog copies them into
                // its views in onCreate.
                myDialog.setTitle(titles);
                myDialog.setMessage(messages,"");
                //回调执行的方法
                myDialog.setYesOnclickListener("确定", new FaceDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // The value read here is the one FaceDialog's checkbox wrote; if it was
                        // never toggled, the default false applies. For example, the user ticks
                        // and then confirms, so isChecked is true, "isProtocol" becomes "yes", and
                        // the next call goes straight to ok().
                        Boolean isChecked = (Boolean) FacePreferencesUtils.getParam(context, "isChecked", false);
                        if (isChecked) {
                            // Agreement is saved before ok() runs, so a check made inside the
                            // callback already sees it.
                            FacePreferencesUtils.setParam(context, "isProtocol", "yes");
                            onListener.ok();
                            myDialog.dismiss();

                        } else {
                            // Confirming without the tick still continues, but nothing is stored,
                            // so the prompt appears again on the next call.
                            onListener.ok();
                            myDialog.dismiss();
                        }
                    }
                });
                myDialog.setNoOnclickListener("取消", new FaceDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        onListener.on();
                        myDialog.dismiss();
                        // Resetting the tick keeps a box ticked before cancelling from letting a
                        // later confirm store agreement without a new tick.
                        FacePreferencesUtils.setParam(context, "isChecked", false);


                    }
                });
                myDialog.show();
            }
    }

    /**
     * 进入界面使用用户协议提示框
     * 新增外界自定义text与button
     * context 获取的上下文
     */
    public void switchingStringDialog(final Context context,final OnListener onListener, String... messages) {
            // The messages array is read as: 0 title, 1 message, 2 cancel text, 3 confirm text, 4
            // and 5 left and right text colours, 6 and 7 left and right background colours. When
            // the dialog branch runs, fewer than eight entries throws
            // ArrayIndexOutOfBoundsException.
            String isProtocol = (String) FacePreferencesUtils.getParam(context, "isProtocol", "");
            Log.i("TAG", "dismiss==" + isProtocol);
            if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
                onListener.ok();
                Log.i("TAG", "dismiss");
            } else {
                final FaceDialog myDialog = new FaceDialog(context);
                myDialog.setTitle(messages[0]);
                // Left means the cancel button and right means the confirm button, as FaceDialog
                // maps them.
                myDialog.setLeftColour(messages[4]);
                myDialog.setRightColour(messages[5]);
                myDialog.setLeftBgColour(messages[6]);
                myDialog.setRightBgColour(messages[7]);
                myDialog.setMessage(messages[1], "");
                //回调执行的方法
                myDialog.setYesOnclickListener(messages[3], new FaceDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        boolean isChecked = (Boolean) FacePreferencesUtils.getParam(context, "isChecked", false);
                        if (isChecked) {
                            FacePreferencesUtils.setParam(context, "isProtocol", "yes");
                            onListener.ok();
                            myDialog.dismiss();
                            Log.i("TAG", "isChecked true==" + String.valueOf(isChecked));
                        } else {
                            onListener.ok();
                            myDialog.dismiss();
                            Log.i("TAG", "isChecked false==" + String.valueOf(isChecked));
                        }
                    }
                });
                myDialog.setNoOnclickListener(messages[2], new FaceDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        // As in switchingDialog, cancelling clears the saved tick.
                        onListener.on();
                        myDialog.dismiss();
                        FacePreferencesUtils.setParam(context, "isChecked", false);

                    }
                });
                myDialog.show();
            }
    }
    /**
     * 进入界面使用用户协议提示框
     * 新增外界自定义text与button
     * context 获取的上下文
     */
    public void switchingStringDialogs(final Context context,final OnListener onListener, String... messages) {
            // This method follows the same flow and message order as switchingStringDialog,
            // including the eight-entry requirement when the dialog is shown.
            String isProtocol = (String) FacePreferencesUtils.getParam(context, "isProtocol", "");
            Log.i("TAG", "dismiss==" + isProtocol);
            if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {

                onListener.ok();

                Log.i("TAG", "dismiss");
            } else {
                final FaceDialog myDialog = new FaceDialog(context);
                myDialog.setTitle(messages[0]);
                myDialog.setLeftColour(messages[4]);
                myDialog.setRightColour(messages[5]);
                myDialog.setLeftBgColour(messages[6]);
                myDialog.setRightBgColour(messages[7]);
                myDialog.setMessage(messages[1], "");
                //回调执行的方法
                myDialog.setYesOnclickListener(messages[3], new FaceDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // As in the other entry points, only a stored tick turns this confirm into
                        // a lasting agreement.
                        boolean isChecked = (Boolean) FacePreferencesUtils.getParam(context, "isChecked", false);
                        if (isChecked) {
                            FacePreferencesUtils.setParam(context, "isProtocol", "yes");
                            onListener.ok();
                            myDialog.dismiss();
                            Log.i("TAG", "isChecked true==" + String.valueOf(isChecked));
                        } else {
                            onListener.ok();
                            myDialog.dismiss();
                            Log.i("TAG", "isChecked false==" + String.valueOf(isChecked));
                        }
                    }
                });
                myDialog.setNoOnclickListener(messages[2], new FaceDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        onListener.on();
                        myDialog.dismiss();
                        // The tick is cleared after dismiss, so the next prompt starts from an
                        // unticked stored state.
                        FacePreferencesUtils.setParam(context, "isChecked", false);

                    }
                });
                myDialog.show();
            }
    }

    private boolean isDebuggable = false;

    /**
     * ok() runs on confirm and on() runs on cancel. When agreement is already stored, only ok()
     * runs.
     */
    public interface OnListener {
        void ok();
        void on();
    }
    
}
