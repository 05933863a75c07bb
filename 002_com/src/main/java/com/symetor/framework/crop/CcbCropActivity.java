package com.symetor.framework.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 无界面的取图页面：打开相机或相册，把结果交给 {@link CcbCropHelper} 的监听后关闭.
 */
public class CcbCropActivity extends Activity {

    static final String EXTRA_MODE = "crop_mode";

    private static final int REQUEST_CODE = 0x3301;

    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getIntent().getIntExtra(EXTRA_MODE, CcbCropHelper.MODE_GALLERY);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        if (mode == CcbCropHelper.MODE_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            fail(0, "没有可用的" + (mode == CcbCropHelper.MODE_CAMERA ? "相机" : "相册"));
            return;
        }
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            fail(resultCode, "用户取消");
            return;
        }
        ICcbCropListener listener = CcbCropHelper.getInstance().takeListener();
        try {
            if (mode == CcbCropHelper.MODE_CAMERA) {
                Bundle extras = data.getExtras();
                Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
                if (bitmap == null) {
                    throw new IllegalStateException("相机未返回图片");
                }
                if (listener != null) {
                    listener.onCropComplete(bitmap);
                }
            } else {
                Uri uri = data.getData();
                File file = copyToCache(uri);
                if (listener != null) {
                    if (mode == CcbCropHelper.MODE_GALLERY_PATH) {
                        listener.onChooseFinish(file.getAbsolutePath());
                    } else {
                        listener.onCropComplete(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(requestCode, resultCode, e.getMessage());
            }
        }
        finish();
    }

    private File copyToCache(Uri uri) throws Exception {
        File file = new File(getCacheDir(), "ccb_pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IllegalStateException("无法读取图片");
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private void fail(int resultCode, String message) {
        ICcbCropListener listener = CcbCropHelper.getInstance().takeListener();
        if (listener != null) {
            listener.onFailed(REQUEST_CODE, resultCode, message);
        }
        finish();
    }
}
