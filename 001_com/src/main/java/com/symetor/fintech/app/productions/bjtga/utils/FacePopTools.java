/*
 * Shows a consent dialog for face checks unless consent is already stored, and reports the user's
 * choice through OnListener. Both methods read the "isProtocol" preference, and a non-empty value
 * calls ok() at once with no dialog. Otherwise a FacePopDialog built from the type and number is
 * shown: confirm calls ok() and cancel calls on(). Each button notifies the listener before
 * dismissing the dialog.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;
import com.symetor.fintech.app.productions.bjtga.ui.dialog.FacePopDialog;

public class FacePopTools {
    private boolean isDebuggable = false;
    private Context context;
    private static FacePopTools faceTools;



    /**
     * 是否显示
     */
    private boolean isCheckeds = true;


    /**
     * 使用单例模式
     */
    public static FacePopTools getInstance() {
        // Creates the shared instance lazily. The lock is taken only while the instance is still
        // null, and the inner check stops two waiting threads from each creating one.
        if (faceTools == null) {
            synchronized (FacePopTools.class) {
                if (faceTools == null) {
                    faceTools = new FacePopTools();
                }
            }
        }
        return faceTools;
    }


    /**
     * The button texts are fixed to 确定 and 取消, while the title and message come from the caller.
     * onListener must be non-null, since both paths call it.
     */
    public void switchingDialog(Context context, final String type, final String no, String title, String message, final FacePopTools.OnListener onListener) {
        String isProtocol = (String) FacePopPreferencesUtils.getParam(context, "isProtocol", "");
        final FacePopDialog myDialog = new FacePopDialog(context,type,no);
        Log.i("TAG", "dismiss==" + isProtocol);
        // When consent is already stored, only ok() is called.
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
        } else {
            myDialog.setTitle(title);
            myDialog.setMessage(message,"");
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
                }
            });
            myDialog.show();
        }


    }

    /**
     * 按传入的标题、内容、取消与确定按钮文字显示弹窗
     */
    public void switchingStringDialog(Context context,final String type, final String No, final OnListener onListener, String... message) {
        String isProtocol = (String) FacePopPreferencesUtils.getParam(context, "isProtocol", "");
        Boolean isChecked = (Boolean) FacePopPreferencesUtils.getParam(context, "isChecked", true);
        Log.i("TAG", "dismiss==" + isProtocol);
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
            Log.i("TAG", "dismiss");
        } else {
            final FacePopDialog myDialog = new FacePopDialog(context,type,No);
            // When no consent is stored, message needs at least four entries: 0 is the title, 1
            // the message, 2 the cancel text and 3 the confirm text. Fewer entries throw
            // ArrayIndexOutOfBoundsException before the dialog is shown.
            myDialog.setTitle(message[0]);
            myDialog.setMessage(message[1],"");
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

    public interface OnListener {
        void ok();

        void on();
    }
}
