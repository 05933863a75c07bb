package com.bratarex.library.ui.camera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.bratarex.library.R;
import com.bratarex.library.utils.CakeFileProvider;
import com.bratarex.library.utils.FileUtils;
import com.bratarex.library.utils.ToastUtils;
import com.obvalin.teatalk.config.DirectoryBuilder;

import java.io.File;

/**
 * Takes a photo or records a video with the device camera app. The result code is
 * RESULT_PHOTO (101) or RESULT_VIDEO (102) with the file path in the "path" extra; a cancelled or
 * failed capture returns RESULT_CANCELED. With the "videoOnly" extra only video is offered.
 */
public class CameraActivity extends Activity {

    public static final int RESULT_PHOTO = 101;
    public static final int RESULT_VIDEO = 102;
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_VIDEO_ONLY = "videoOnly";

    private static final int REQ_PHOTO = 1;
    private static final int REQ_VIDEO = 2;
    private static final String STATE_PATH = "capture_path";

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(STATE_PATH);
            if (mPath != null) {
                return;
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_VIDEO_ONLY, false)) {
            capture(false);
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.camera_take_photo), getString(R.string.camera_record_video)},
                        (dialog, which) -> capture(which == 0))
                .setOnCancelListener(dialog -> {
                    setResult(RESULT_CANCELED);
                    finish();
                })
                .show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, mPath);
    }

    private void capture(boolean photo) {
        String dir = photo ? DirectoryBuilder.DIR_IMAGE : DirectoryBuilder.FUNNY_VIDEO_DIR;
        File folder = dir != null ? new File(dir) : getExternalCacheDir();
        if (folder == null) {
            folder = getCacheDir();
        }
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + (photo ? ".jpg" : ".mp4"));
        mPath = file.getAbsolutePath();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? CakeFileProvider.getUriForFile(this, FileUtils.getFileProviderAuthority(this), file)
                : Uri.fromFile(file);
        Intent intent = new Intent(photo ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, photo ? REQ_PHOTO : REQ_VIDEO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortToast(this, R.string.camera_not_available);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = mPath == null ? null : new File(mPath);
        if (resultCode == RESULT_OK && file != null && file.isFile() && file.length() > 0) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PATH, mPath);
            setResult(requestCode == REQ_PHOTO ? RESULT_PHOTO : RESULT_VIDEO, result);
        } else {
            if (file != null) {
                file.delete();
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
