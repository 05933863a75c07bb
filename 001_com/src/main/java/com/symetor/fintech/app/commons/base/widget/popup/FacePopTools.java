/*
 * Gates an action behind a confirmation dialog. When the stored "isProtocol" preference is
 * non-empty, ok runs at once; otherwise a dialog is shown, its confirm button calls ok and its
 * cancel button calls on. switchingDialog uses fixed button labels and also stores "isChecked" as
 * false on cancel. switchingStringDialog takes every text from its varargs. getInstance returns
 * one lazily created shared instance.
 */
package com.symetor.fintech.app.commons.base.widget.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class FacePopTools {
    //上下文
    private Context context;
    //全局变量提示模式
    private boolean isDebuggable = false;
    private boolean isCheckeds = true; // 第一次使用，默认为true
    private static FacePopTools faceTools;

    public static FacePopTools getInstance(){
        if (faceTools == null) {
            synchronized (FacePopTools.class){
                if (faceTools == null) {
                    faceTools = new FacePopTools();
                }
            }
        }
        return faceTools; //单例模式
    }
   //更改状态，使显示隐藏
    public void  switchingDialog(final Context context,String title, String message,final OnListener onListener){
        String  isProtocol= (String) FacePopPreferencesUtils.getParam(context,"isProtocol","");
        // This dialog is created before the preference check, so it exists even when ok runs
        // directly and nothing is shown.
        final FacePopDialog myDialog = new FacePopDialog(context);
        Log.i("TAG","dismiss=="+isProtocol);
        // An unset preference reads back as "", which fails this test and leads to the dialog.
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
        } else {

            myDialog.setTitle(title);
            myDialog.setMessage(message, "");
            myDialog.setYesOnclickListener("确定", new FacePopDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    onListener.ok();
                    myDialog.dismiss();
                }
            });
            myDialog.setNoOnclickListener("取消", new FacePopDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    onListener.on();
                    myDialog.dismiss();
                    // Only declining here records "isChecked" as false; confirming leaves the
                    // preference untouched.
                    FacePopPreferencesUtils.setParam(context, "isChecked", false);
                }
            });
            myDialog.show();
        }
    }
    /**
     * message must hold at least four strings, in the order title, body, cancel label, confirm
     * label; for example, ("T", "B", "No", "Yes") puts "No" on the cancel button and "Yes" on the
     * confirm button.
     */
    public void  switchingStringDialog(final Context context, final OnListener onListener,String ...message){
        String  isProtocol= (String) FacePopPreferencesUtils.getParam(context,"isProtocol","");
        boolean ischecked= (boolean) FacePopPreferencesUtils.getParam(context,"isChecked",true);
        Log.i("TAG","dismiss=="+isProtocol);
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
            Log.i("TAG","dismiss");
        } else {
            final FacePopDialog myDialog = new FacePopDialog(context);
            myDialog.setTitle(message[0]);
            myDialog.setMessage(message[1], "");
            // Index 3 supplies the confirm label and index 2 the cancel label, the reverse of the
            // order the buttons are wired in below.
            myDialog.setYesOnclickListener(message[3], new FacePopDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    onListener.ok();
                    myDialog.dismiss();
                }
            });
            myDialog.setNoOnclickListener(message[2], new FacePopDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    onListener.on();
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }
    }
    public interface OnListener{
        void ok();
        void on();
    }

}
