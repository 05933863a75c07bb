package com.android.api.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image decode/scale/rotate/encode helpers. A "maxSize" is a limit on the number of pixels of the
 * result (e.g. 921600 = 1280 x 720); 0 or less keeps the full size. Results are JPEG bytes.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    /** Options used for every decode of message images. */
    public static BitmapFactory.Options getBitmapOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = false;
        return options;
    }

    public static Bitmap loadBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, getBitmapOptions());
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, getBitmapOptions());
    }

    /** Full-size bitmap behind a content or file URI, or null. */
    public static Bitmap getImageDataByUri(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : BitmapFactory.decodeStream(in, null, getBitmapOptions());
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] getCompressedImage(Context context, Uri uri, int maxSize) {
        Bitmap bitmap = decodeUri(context, uri, maxSize);
        if (bitmap == null) {
            return null;
        }
        return encodeAndRecycle(limitPixels(bitmap, maxSize), JPEG_QUALITY);
    }

    public static byte[] getCompressedImage(Context context, String path, int maxSize) {
        return getCompressedImage(context, path, maxSize, 0);
    }

    /** As getCompressedImage(context, path, maxSize), and the result is turned by degree. */
    public static byte[] getCompressedImage(Context context, String path, int maxSize, int degree) {
        Bitmap bitmap = decodeFile(path, maxSize);
        if (bitmap == null) {
            return null;
        }
        bitmap = limitPixels(bitmap, maxSize);
        if (degree % 360 != 0) {
            Bitmap rotated = rotaingImageView(degree, bitmap);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return encodeAndRecycle(bitmap, JPEG_QUALITY);
    }

    /** For display: the file is decoded within maxSize pixels and turned upright by its EXIF. */
    public static byte[] getCompressedImageForView(Context context, String path, int maxSize) {
        return getCompressedImage(context, path, maxSize, readPictureDegree(path));
    }

    /** The image behind the URI, scaled to fit width x height, as JPEG of the given quality. */
    public static byte[] getResizedImageData(Context context, Uri uri, int quality, int width, int height) {
        Bitmap bitmap = decodeUri(context, uri, width * height * 4);
        if (bitmap == null) {
            return null;
        }
        return encodeAndRecycle(fit(bitmap, width, height), quality);
    }

    /**
     * The image at the path, turned by degree and scaled to fit width x height (keepRatio false
     * stretches it to exactly width x height), as JPEG of the given quality.
     */
    public static byte[] getOrientationImage(Context context, String path, int width, int height,
                                             boolean keepRatio, int quality, int degree) {
        Bitmap bitmap = decodeFile(path, width * height * 4);
        if (bitmap == null) {
            return null;
        }
        if (degree % 360 != 0) {
            Bitmap rotated = rotaingImageView(degree, bitmap);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        Bitmap scaled;
        if (keepRatio) {
            scaled = fit(bitmap, width, height);
        } else {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
        }
        return encodeAndRecycle(scaled, quality);
    }

    /** Same as getOrientationImage; used for list thumbnails. */
    public static byte[] getOrientationImageForShow(Context context, String path, int width, int height,
                                                    boolean keepRatio, int quality, int degree) {
        return getOrientationImage(context, path, width, height, keepRatio, quality, degree);
    }

    /** A new bitmap turned clockwise by degree; the source is left as it is. */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static byte[] bitmap2byteArray(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Centre-cropped thumbnail of exactly width x height; the source is recycled when recycle is
     * true and a new bitmap was made.
     */
    public static Bitmap extractMiniThumb(Bitmap source, int width, int height, boolean recycle) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        int srcW = Math.min(source.getWidth(), Math.round(width / scale));
        int srcH = Math.min(source.getHeight(), Math.round(height / scale));
        int x = (source.getWidth() - srcW) / 2;
        int y = (source.getHeight() - srcH) / 2;
        Bitmap cropped = Bitmap.createBitmap(source, x, y, srcW, srcH, matrix, true);
        if (recycle && cropped != source) {
            source.recycle();
        }
        return cropped;
    }

    /** Cover picture decoded for a view of reqWidth x reqHeight, upright by its EXIF. */
    public static Bitmap createSocialCoverBitmapByPath(Context context, String path, int reqWidth, int reqHeight) {
        Bitmap bitmap = decodeFile(path, reqWidth * reqHeight * 4);
        if (bitmap == null) {
            return null;
        }
        int degree = readPictureDegree(path);
        if (degree != 0) {
            Bitmap r = rotaingImageView(degree, bitmap);
            if (r != bitmap) {
                bitmap.recycle();
            }
            bitmap = r;
        }
        return bitmap;
    }

    /** Bitmap of the file, decoded at most about screen size. */
    public static Bitmap createBitmapByPath(Context context, String path) {
        int max = 1080 * 1920;
        if (context != null) {
            android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
            max = Math.max(1, dm.widthPixels * dm.heightPixels);
        }
        return decodeFile(path, max);
    }

    /** Bitmap of a (thumbnail) file for showing in a message bubble, or null. */
    public static Bitmap getBitmapForView(String path) {
        return decodeFile(path, 1280 * 720);
    }

    /**
     * The MediaStore mini thumbnail of the video with this display name, or null when MediaStore
     * does not know it.
     */
    public static Bitmap loadThumbnail(String displayName, Context context) {
        if (displayName == null || context == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DISPLAY_NAME + "=?", new String[]{displayName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return MediaStore.Video.Thumbnails.getThumbnail(cr, id,
                        MediaStore.Video.Thumbnails.MINI_KIND, getBitmapOptions());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Rotation of the picture from its EXIF orientation: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the bitmap to the file as PNG for .png names and JPEG otherwise. */
    public static void saveBitmapToSDCard(File file, Bitmap bitmap) throws IOException {
        if (file == null || bitmap == null) {
            throw new IOException("nothing to save");
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        boolean png = file.getName().toLowerCase().endsWith(".png");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("bitmap compress failed");
            }
        } finally {
            out.close();
        }
    }

    // ---- internals ----

    private static int sampleSize(int w, int h, int maxPixels) {
        int sample = 1;
        if (maxPixels > 0) {
            while ((long) (w / (sample * 2)) * (h / (sample * 2)) >= maxPixels && w / (sample * 2) > 0) {
                sample *= 2;
            }
        }
        return sample;
    }

    private static Bitmap decodeFile(String path, int maxPixels) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = getBitmapOptions();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxPixels);
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeUri(Context context, Uri uri, int maxPixels) {
        if (context == null || uri == null) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = cr.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            close(in);
            BitmapFactory.Options options = getBitmapOptions();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxPixels);
            in = cr.openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /** Scales down (never up) so that width * height <= maxPixels. */
    private static Bitmap limitPixels(Bitmap bitmap, int maxPixels) {
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (maxPixels <= 0 || pixels <= maxPixels) {
            return bitmap;
        }
        double scale = Math.sqrt((double) maxPixels / pixels);
        int w = Math.max(1, (int) (bitmap.getWidth() * scale));
        int h = Math.max(1, (int) (bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** Scales down (never up), keeping the ratio, to fit width x height. */
    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private static byte[] encodeAndRecycle(Bitmap bitmap, int quality) {
        byte[] data = bitmap2byteArray(bitmap, quality);
        bitmap.recycle();
        return data;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
