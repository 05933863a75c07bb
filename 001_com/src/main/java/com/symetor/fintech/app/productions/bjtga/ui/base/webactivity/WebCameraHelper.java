package com.symetor.fintech.app.productions.bjtga.ui.base.webactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import java.io.File;

/**
 * Picture choosing for the page's file inputs: take a photo or pick one, then hand the result to
 * the page's upload callback (old single-Uri or new Uri[] form).
 */
public class WebCameraHelper {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_GALLERY = 2;
    private static final WebCameraHelper INSTANCE = new WebCameraHelper();

    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    private Uri photoUri;

    public static WebCameraHelper getInstance() {
        return INSTANCE;
    }

    /** Lets the user take a photo or choose one; cancelling answers the page with nothing. */
    public void showOptions(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        takePhoto(activity);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        activity.startActivityForResult(intent, TYPE_GALLERY);
                    }
                })
                .setOnCancelListener(dialog -> deliver(null))
                .show();
    }

    private void takePhoto(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "web_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 7 a file:// Uri handed to the camera app throws, so the app's FileProvider shares the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(intent, TYPE_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TYPE_CAMERA && requestCode != TYPE_GALLERY) {
            return;
        }
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            result = requestCode == TYPE_CAMERA ? photoUri : (data == null ? null : data.getData());
        }
        deliver(result);
    }

    private void deliver(Uri uri) {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mUploadCallbackAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }
}
