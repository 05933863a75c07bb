package renvevex.ccb.llbt.walletlibrary.utils;

import android.content.Context;

import renvevex.ccb.llbt.ccbpaylibrary.utils.CcbPaySdkDialog;

/**
 * Message dialog of the wallet page: the pay page's dialog (title, message, optional trace id and
 * one confirm button).
 */
public class CcbPaySdkDialogWallet extends CcbPaySdkDialog {

    public CcbPaySdkDialogWallet(Context context) {
        super(context);
    }
}
