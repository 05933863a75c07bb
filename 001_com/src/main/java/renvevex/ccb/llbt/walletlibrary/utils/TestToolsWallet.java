/*
 * Holds the shared debug switch that RenveVexSdkLogWallet and BankUtilsWallet read. While the
 * switch is on, it also places actions behind a confirmation dialog. When debugging is off,
 * switchingNetwork calls the listener at once with code 0 and a null message. When it is on,
 * switchingNetwork shows CcbPaySdkDialogWallet and calls the listener only from its confirm
 * button, then dismisses the dialog.
 */
package renvevex.ccb.llbt.walletlibrary.utils;

import android.content.Context;

public class TestToolsWallet {
    private static TestToolsWallet testToolsWallet;

    /**
     * true则显示相应的dialog,false则不用显示
     */
    private boolean isDebuggable = false;

    public static TestToolsWallet getInstance() {
        if (testToolsWallet == null) {
            synchronized (TestToolsWallet.class) {
                if (testToolsWallet == null) {
                    testToolsWallet = new TestToolsWallet();
                }
            }
        }
        return testToolsWallet;
    }

    public boolean isDebuggable() {
        return isDebuggable;
    }

    public void setDebuggable(boolean debuggable) {
        isDebuggable = debuggable;
    }

    public void switchingNetwork(Context context, String title, String message, final OnListener onListener) {
        if (!isDebuggable) {
            onListener.ok(0, null);
        } else {
            CcbPaySdkDialogWallet myDialog = new CcbPaySdkDialogWallet(context);
            myDialog.setTitle(title);
            myDialog.setMessage(message, "");
            myDialog.setYesOnclickListener("确定", new CcbPaySdkDialogWallet.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // The listener runs before dismiss, so work it starts happens while the dialog
                    // is still showing.
                    onListener.ok(0, null);
                    myDialog.dismiss();
                }
            });
            myDialog.show();
        }
    }


    public interface OnListener {
        void ok(int code, Object msg);
    }
}
