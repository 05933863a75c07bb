// Stand-in for the ZXing Barcode Scanner app's result.ResultHandler (not served by any registry):
// holds the parsed form of a scanned code.
package com.google_cake.zxing.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public class ResultHandler {

    private final Activity activity;
    private final ParsedResult result;

    public ResultHandler(Activity activity, ParsedResult result) {
        this.activity = activity;
        this.result = result;
    }

    public ParsedResult getResult() {
        return result;
    }

    public Activity getActivity() {
        return activity;
    }
}
