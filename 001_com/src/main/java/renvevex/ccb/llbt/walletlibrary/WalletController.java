/*
 * Opens the wallet screen. toWallet copies the given parameters into an Intent as extras,
 * registers the optional listener in ListenerUtilWallet, and starts the face SDK with values from
 * the FaceSDKInitDataWallet singleton. Only then does it launch WalletMainActivity with that
 * Intent. The face SDK values come from that singleton, not from params, so they must be filled in
 * before this call. If its esafe key is null, a toast is shown and no activity starts.
 */
package renvevex.ccb.llbt.walletlibrary;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.Toast;

import renvevex.ccb.llbt.walletlibrary.authv20.FaceAuthManageWallet;
import renvevex.ccb.llbt.walletlibrary.bean.FaceSDKInitDataWallet;
import renvevex.ccb.llbt.walletlibrary.interfaces.WalletListener;
import renvevex.ccb.llbt.walletlibrary.utils.ListenerUtilWallet;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WalletController {
    private static WalletController instant;

    public static WalletController getInstance() {
        if (instant == null) {
            synchronized (WalletController.class) {
                if (instant == null) {
                    instant = new WalletController();
                }
            }
        }
        return instant;
    }


    public void toWallet(Context context, HashMap<String, String> params, @Nullable WalletListener listener) {
        Intent intent = new Intent();
        // params must be non-null, because it is iterated here before any null check.
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object value = entry.getValue();
            // Each value goes through the putExtra overload for its runtime type, and Date uses
            // the Serializable overload. Values of any other type, and null values, are skipped.
            if (value instanceof Integer) {
                intent.putExtra((String) entry.getKey(), (int) value);
            } else if (value instanceof String) {
                intent.putExtra((String) entry.getKey(), (String) value);
            } else if (value instanceof Double) {
                intent.putExtra((String) entry.getKey(), (double) value);
            } else if (value instanceof Float) {
                intent.putExtra((String) entry.getKey(), (float) value);
            } else if (value instanceof Long) {
                intent.putExtra((String) entry.getKey(), (long) value);
            } else if (value instanceof Boolean) {
                intent.putExtra((String) entry.getKey(), (boolean) value);
            } else if (value instanceof Date) {
                intent.putExtra((String) entry.getKey(), (Date) value);
            }
        }
        // The listener is registered before the key check, so it stays registered even when the
        // method returns early below.
        if (listener != null) {
            ListenerUtilWallet.getInstance().setListener(listener);
        }
        if (params != null) {
            //初始化人脸SDK
            final FaceSDKInitDataWallet faceSDKInitData = FaceSDKInitDataWallet.getInstance();
            // A null esafe key shows a "parameters cannot be empty" toast and returns, and the
            // built Intent is discarded.
            if (faceSDKInitData.getEsafe_key() == null) {
                Toast.makeText(context, "参数不能为空！", Toast.LENGTH_LONG).show();
                return;
            }
            // The face SDK receives the key, URL, registration flag and transaction code from the
            // same singleton, and it is initialized before the activity is started.
            FaceAuthManageWallet.instance().initFace(faceSDKInitData.getEsafe_key(),
                    faceSDKInitData.getUrl(),
                    faceSDKInitData.isLdfReg(),
                    faceSDKInitData.getTxCode());
        }
        // The Intent is launched only after the esafe key check has passed, with all extras
        // already attached.
        intent.setClass(context, WalletMainActivity.class);
        context.startActivity(intent);
    }


}
