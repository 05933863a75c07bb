// Stand-in for the ZXing Barcode Scanner app's DecodeHandler (not served by any registry): finds a
// barcode or QR code in a picture file with ZXing core.
package com.google_cake.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public final class DecodeHandler {

    private DecodeHandler() {
    }

    /** The code found in the picture at the path, or null when there is none (or no such picture). */
    public static Result decodeBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = Math.max(1, longest / 1024);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : decode(bitmap);
    }

    /** The code found in the bitmap, or null when there is none. */
    public static Result decodeBitmap(Context context, Bitmap bitmap) {
        return bitmap == null ? null : decode(bitmap);
    }

    public static Result decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels))), hints);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
