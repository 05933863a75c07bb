// Stand-in for the scanner's QRLoadingActivity (project-specific, not in the repository): hands a
// scanned code of the IM's own kinds (person, group, public account, organization) to the IM
// library, which opens the matching page.
package com.google_cake.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.bratarex.library.SDKApi;

public class QRLoadingActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (code == null || !SDKApi.inst().onQRCode(this, code)) {
            Toast.makeText(this, code == null ? "" : code, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
