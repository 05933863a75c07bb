// Stand-in for the ZXing Barcode Scanner app's CaptureActivity (not served by any registry). It has
// no live camera preview: the user picks or takes a picture of the code, which is decoded with
// ZXing core. An IM code goes to the IM library (SDKApi.onQRCode); any other text is shown. The
// decoded text is also returned as the "SCAN_RESULT" extra with RESULT_OK.
package com.google_cake.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bratarex.library.SDKApi;
import com.google.zxing.Result;

import java.io.InputStream;

public class CaptureActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    private static final int REQ_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        try {
            startActivityForResult(chooser, REQ_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Result result = null;
        if (resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = null;
            if (data.getData() != null) {
                bitmap = load(data.getData());
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap != null) {
                result = DecodeHandler.decode(bitmap);
            }
        }
        if (result == null) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "No code found", Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String text = result.getText();
        if (!SDKApi.inst().onQRCode(this, text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        Intent out = new Intent();
        out.putExtra(EXTRA_SCAN_RESULT, text);
        setResult(RESULT_OK, out);
        finish();
    }

    private Bitmap load(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
