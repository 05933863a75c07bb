package com.cydetia.view.other.component.qrcode.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.AppServerProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Reads QR codes from pictures and asks the app server what a scanned code means.
 */
public class QRCodeManager {

    public interface QRCodeProcessResult {
        void onCodeProcessResult(MReturnData<MCommand> result);
    }

    /** Asks the server which command the code stands for; the answer (or null) goes to the callback. */
    public static void checkQRCodeType(final Context context, final String code, final QRCodeProcessResult callback) {
        new MAsyncTask<Void, Void, MReturnData<MCommand>>(new DefaultDataCallbackHandler<Void, Void, MReturnData<MCommand>>() {
            @Override
            public void onSuccess(MReturnData<MCommand> result) {
                super.onSuccess(result);
                callback.onCodeProcessResult(result);
            }

            @Override
            public void onError(com.cydetia.android.base.exception.AppException e) {
                super.onError(e);
                callback.onCodeProcessResult(null);
            }
        }) {
            @Override
            protected MReturnData<MCommand> doBackground(Void... params) {
                return new AppServerProvider(context).parseCommand(code);
            }
        }.execute();
    }

    /** The text of the QR code in the picture, or null when there is none. */
    public static String parseQRCode(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
