// Working replacement for PictureSelector 2.x's picker screen: starts the system gallery (or the
// camera, which returns its picture as a bitmap), then writes each picked image to a file in the
// cache (centre-cropped to the aspect ratio and scaled to the crop size when crop is on, saved as
// PNG or JPEG, JPEG at the compress quality) and returns them as LocalMedia. Needs a manifest entry.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {

    static final String EXTRA_CAMERA = "stubs_camera";
    static final String EXTRA_MULTIPLE = "stubs_multiple";
    static final String EXTRA_FORMAT = "stubs_format";
    static final String EXTRA_CROP = "stubs_crop";
    static final String EXTRA_COMPRESS = "stubs_compress";
    static final String EXTRA_QUALITY = "stubs_quality";
    static final String EXTRA_MIN_COMPRESS_KB = "stubs_min_compress_kb";
    static final String EXTRA_CROP_W = "stubs_crop_w";
    static final String EXTRA_CROP_H = "stubs_crop_h";
    static final String EXTRA_ASPECT_X = "stubs_aspect_x";
    static final String EXTRA_ASPECT_Y = "stubs_aspect_y";

    private static final int REQUEST_PICK = 1;
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick;
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTIPLE, false));
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (android.content.ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<LocalMedia> media = new ArrayList<LocalMedia>();
        if (resultCode == RESULT_OK && data != null) {
            for (Bitmap bitmap : pickedBitmaps(data)) {
                String path = save(bitmap);
                if (path != null) {
                    LocalMedia item = new LocalMedia();
                    item.setCompressPath(path);
                    media.add(item);
                }
            }
        }
        if (media.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra(PictureSelector.EXTRA_RESULT_MEDIA, media);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private ArrayList<Bitmap> pickedBitmaps(Intent data) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
            if (bitmap instanceof Bitmap) {
                bitmaps.add((Bitmap) bitmap);
            }
            return bitmaps;
        }
        ArrayList<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        if (!getIntent().getBooleanExtra(EXTRA_MULTIPLE, false) && uris.size() > 1) {
            uris.subList(1, uris.size()).clear();
        }
        for (Uri uri : uris) {
            Bitmap bitmap = decode(uri);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private String save(Bitmap source) {
        Intent options = getIntent();
        Bitmap bitmap = source;
        if (options.getBooleanExtra(EXTRA_CROP, false)) {
            bitmap = crop(bitmap, options.getIntExtra(EXTRA_ASPECT_X, 0), options.getIntExtra(EXTRA_ASPECT_Y, 0),
                    options.getIntExtra(EXTRA_CROP_W, 0), options.getIntExtra(EXTRA_CROP_H, 0));
        }
        String format = options.getStringExtra(EXTRA_FORMAT);
        boolean png = format != null && format.toLowerCase().endsWith("png");
        int quality = options.getBooleanExtra(EXTRA_COMPRESS, false) ? options.getIntExtra(EXTRA_QUALITY, 90) : 100;
        if (bitmap.getByteCount() / 1024 < options.getIntExtra(EXTRA_MIN_COMPRESS_KB, 100)) {
            quality = 100;
        }
        File dir = new File(getCacheDir(), "picture_selector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + (png ? ".png" : ".jpg"));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // closing only
                }
            }
        }
    }

    /** Centre-crops to the x:y aspect ratio, then scales down to width x height if it is larger. */
    private static Bitmap crop(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap result = bitmap;
        if (x > 0 && y > 0) {
            int w = result.getWidth();
            int h = result.getHeight();
            int targetW = w;
            int targetH = w * y / x;
            if (targetH > h) {
                targetH = h;
                targetW = h * x / y;
            }
            result = Bitmap.createBitmap(result, (w - targetW) / 2, (h - targetH) / 2, Math.max(1, targetW), Math.max(1, targetH));
        }
        if (width > 0 && height > 0 && result.getWidth() > width && result.getHeight() > height) {
            result = Bitmap.createScaledBitmap(result, width, height, true);
        }
        return result;
    }
}
