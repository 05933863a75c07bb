// Stand-in for the ZXing Barcode Scanner app's result.ResultHandlerFactory (not served by any
// registry): parses a scanned code with ZXing core's ResultParser.
package com.google_cake.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
        return new ResultHandler(activity, ResultParser.parseResult(rawResult));
    }
}
