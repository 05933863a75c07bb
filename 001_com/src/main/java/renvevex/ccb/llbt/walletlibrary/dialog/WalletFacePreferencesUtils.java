package renvevex.ccb.llbt.walletlibrary.dialog;

import android.content.Context;

import com.symetor.fintech.app.commons.base.widget.popup.FacePopPreferencesUtils;

/**
 * Preferences of the wallet face-agreement dialog (agreement accepted, checkbox state), in the
 * wallet's own file.
 */
public class WalletFacePreferencesUtils extends FacePopPreferencesUtils {
    private static final String FILE_NAME = "wallet_face_data";

    public static void setParam(Context context, String key, Object object) {
        setParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        return getParam(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
    }
}
