/*
 * Shows the face-feature protocol dialog and reports the answer through OnListener, skipping the
 * dialog once acceptance is stored in preferences. Both methods first read "isProtocol", and any
 * non-empty value calls ok at once. Otherwise a WalletFaceDialog is built. Its confirm handler
 * reads "isChecked" at click time, stores "isProtocol" as "yes" when it is true, and calls ok
 * either way. Its cancel handler calls on. The first method uses fixed button labels and also
 * clears "isChecked" on cancel. The second takes title, message, cancel label and confirm label
 * from its varargs.
 */
package renvevex.ccb.llbt.walletlibrary.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 *  * @desc 人脸功能协议弹框的处理类
 *  
 */
public class WalletFaceTools {
    private static WalletFaceTools faceTools;
    private boolean isDebuggable = false;
    private boolean isCheckeds = true;//默认协议状态为选中状态

    /**
     * One shared instance, created on first use under the class lock.
     */
    public static WalletFaceTools getInstance() {
        if (faceTools == null) {
            synchronized (WalletFaceTools.class) {
                if (faceTools == null) {
                    faceTools = new WalletFaceTools();
                }
            }
        }
        return faceTools;
    }

    /**
     * 切换 dialog
     *
     * @param message 弹框内容
     */
    public void switchingDialogWallet(final Context context, final String title, final String message, final OnListener onListener) {
        // The empty default means the key was never written, which sends control to the dialog
        // branch.
        final String isProtocol = (String) WalletFacePreferencesUtils.getParam(context, "isProtocol", "");
        // Built before the branch, so a dialog object is created even when acceptance is already
        // stored and it is never shown.
        final WalletFaceDialog myDialog = new WalletFaceDialog(context);
        // Already accepted: only ok fires, with no dialog.
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
        } else {
            myDialog.setTitle(title);
            myDialog.setMessage(message, "");
            myDialog.setYesOnclickListener("确定", new WalletFaceDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // A key never written reads as false, so confirming counts as unchecked unless
                    // true was stored earlier.
                    Boolean isChecked = (Boolean) WalletFacePreferencesUtils.getParam(context, "isChecked", false);
                    if (isChecked) {
                        // Once "yes" is stored, later calls of either method skip the dialog and
                        // go straight to ok.
                        WalletFacePreferencesUtils.setParam(context, "isProtocol", "yes");
                        onListener.ok();
                        myDialog.dismiss();
                    } else {
                        // ok fires whether or not the box is checked, so the listener cannot tell
                        // the cases apart. An unchecked confirm gives ok now, and the next call
                        // shows the dialog again.
                        onListener.ok();
                        myDialog.dismiss();
                    }

                }
            });
            myDialog.setNoOnclickListener("取消", new WalletFaceDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    onListener.on();
                    myDialog.dismiss();
                    // Cleared after dismissing, so the next dialog's confirm counts as unchecked
                    // unless the flag is set to true again.
                    WalletFacePreferencesUtils.setParam(context, "isChecked", false);
                }
            });
            myDialog.show();
        }
    }

    /**
     * 按传入的字符串显示弹框
     *
     * @param context       Context
     * @param onListener    监听事件
     * @param stringBuilder 【标题, 消息内容, 取消的按钮名字, 确定的按钮名字】
     */
    public void switchingStringDialogWallet(final Context context, final WalletFaceTools.OnListener onListener, String... stringBuilder) {
        final String isProtocol = (String) WalletFacePreferencesUtils.getParam(context, "isProtocol", "");//判断协议状态文件是否存在
        // Same shortcut as above: only ok is called when acceptance is already stored.
        if (!TextUtils.isEmpty(isProtocol) && isProtocol != null && !isProtocol.equals("")) {
            onListener.ok();
        } else {
            final WalletFaceDialog myDialog = new WalletFaceDialog(context);
            myDialog.setTitle(stringBuilder[0]);
            myDialog.setMessage(stringBuilder[1], "");
            myDialog.setYesOnclickListener(stringBuilder[3], new WalletFaceDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Read at click time, as in switchingDialogWallet, so the box's state in this dialog counts.
                    final Boolean finalIsChecked = (Boolean) WalletFacePreferencesUtils.getParam(context, "isChecked", false);//当前检查框状态
                    if (finalIsChecked) {
                        WalletFacePreferencesUtils.setParam(context, "isProtocol", "yes");
                        onListener.ok();
                        myDialog.dismiss();
                        Log.i("TAG", "isChecked true==" + String.valueOf(finalIsChecked));
                    } else {
                        onListener.ok();
                        myDialog.dismiss();
                        Log.i("TAG", "isChecked false==" + String.valueOf(finalIsChecked));
                    }
                }
            });
            // Unlike switchingDialogWallet, cancelling here leaves the stored "isChecked" as it
            // was.
            myDialog.setNoOnclickListener(stringBuilder[2], new WalletFaceDialog.onNoOnclickListener() {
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
     * @dis 回调接口
     */
    public interface OnListener {
        /**
         * Called on confirm, checked or not, and at once when acceptance is already stored.
         */
        void ok();

        /**
         * Called only when the dialog's cancel button is pressed.
         */
        void on();
    }
}
