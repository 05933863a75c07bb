package com.bratarex.library.utils;

import android.app.Activity;
import android.content.Intent;

import com.google_cake.zxing.client.android.CaptureActivity;

/**
 * Starts the QR scanner from the contact screens. The scanner hands a scanned code to
 * SDKApi.onQRCode; the accepted code types travel with the intent.
 */
public class QRCodeManager {

    /** Extra holding the accepted code types (a bit set of the TYPE_* values). */
    public static final String EXTRA_CODE_TYPES = "code_types";

    public static final int TYPE_PERSON = 1;
    public static final int TYPE_GROUP = 1 << 1;
    public static final int TYPE_PUBLIC = 1 << 2;
    public static final int TYPE_ORGANIZE = 1 << 3;
    public static final int TYPE_URL = 1 << 4;
    public static final int ALL_CODE_TYPES = TYPE_PERSON | TYPE_GROUP | TYPE_PUBLIC | TYPE_ORGANIZE | TYPE_URL;

    private final Activity mActivity;

    public QRCodeManager(Activity activity) {
        mActivity = activity;
    }

    public void scanQRCodeFromContactList(int codeTypes) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        intent.putExtra(EXTRA_CODE_TYPES, codeTypes);
        mActivity.startActivity(intent);
    }
}
