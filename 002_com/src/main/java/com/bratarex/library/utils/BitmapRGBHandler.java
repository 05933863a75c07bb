/*
 * Loads a bitmap from a resource or an asset and rewrites one exact RGB colour to another, keeping
 * each pixel's alpha or other masked bits. The static handle and handleRGB methods build a
 * temporary instance, copy every pixel into an int array, map them into a second array, build a
 * new ARGB_8888 bitmap from it and then recycle the source through free. handleRGB also stores its
 * results in the shared LruCache, so repeated requests skip the decode and the pixel loop.
 */
package com.bratarex.library.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

public class BitmapRGBHandler {

    /**
     * Null once free has run; getWidth and getHeight then report 0.
     */
    public Bitmap mBitmap;

    public BitmapRGBHandler(Context c, int id) {
        mBitmap = BitmapFactory.decodeResource(c.getResources(), id);
    }

    /**
     * The asset stream is closed before scaling, and the decoded bitmap is then replaced by a
     * scaled copy, e.g. scales of 0.5 turn 200x100 into 100x50.
     */
    public BitmapRGBHandler(Context c, String photoName, float scaleX, float scaleY) throws IOException {
        AssetManager am = c.getAssets();
        InputStream is;
        is = am.open(photoName);
        mBitmap = BitmapFactory.decodeStream(is);
        is.close();
        mBitmap = setScaleSize(mBitmap, scaleX, scaleY);
    }

    public int getWidth() {
        if (mBitmap != null)
            return mBitmap.getWidth();
        return 0;
    }

    public int getHeight() {
        if (mBitmap != null)
            return mBitmap.getHeight();
        return 0;
    }

    /**
     * Fills pixel with the whole bitmap row by row, with stride equal to the width, so the array
     * needs at least width*height entries and pixel (x, y) lands at index y*width + x.
     */
    public int[] getPixel(int[] pixel, int x, int y) {
        mBitmap.getPixels(pixel, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return pixel;
    }

    public Bitmap CreateImage(int[] colors, int width, int height) {
        return Bitmap.createBitmap(colors, width, height, android.graphics.Bitmap.Config.ARGB_8888);
    }

    private Bitmap setScaleSize(Bitmap sBitmap, float scaleX, float scaleZ) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleZ);
        // Width and height are read from mBitmap, not sBitmap, so this relies on mBitmap holding
        // the bitmap being scaled, as the asset constructor arranges.
        return Bitmap.createBitmap(sBitmap, 0, 0, getWidth(), getHeight(), matrix, true);
    }

    /**
     * Recycles the bitmap and clears the field, so a second call just leaves it null; any
     * exception, including one from a null handler, is printed and swallowed.
     */
    public static void free(BitmapRGBHandler bitmapRGBHandler) {

        try {
            if (bitmapRGBHandler.mBitmap != null) {
                if (!bitmapRGBHandler.mBitmap.isRecycled()) {
                    bitmapRGBHandler.mBitmap.recycle();
                    if (bitmapRGBHandler.mBitmap.isRecycled()) {
                        bitmapRGBHandler.mBitmap = null;
                    }
                } else {
                    bitmapRGBHandler.mBitmap = null;
                }
            } else {
                bitmapRGBHandler.mBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap handle(Context context, int id, int from, int to) {
        Bitmap bitmap = null;

        // Only the RGB bytes of from and to are used; their alpha bytes are ignored.
        int fromR = (from & 0xff0000) >> 16;
        int fromG = (from & 0xff00) >> 8;
        int fromB = (from & 0xff);

        int toR = (to & 0xff0000) >> 16;
        int toG = (to & 0xff00) >> 8;
        int toB = (to & 0xff);

        try {
            BitmapRGBHandler b = new BitmapRGBHandler(context, id);

            int[] pix = new int[b.getWidth() * b.getHeight()];
            int[] dest = new int[b.getWidth() * b.getHeight()];
            b.getPixel(pix, 0, 0);

            int index;
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    index = y * b.getWidth() + x;
                    int r = 0x00, g = 0x00, bb = 0x00, scale = 0x00;

                    // A pixel equal to 0 (transparent black) is copied unchanged without testing
                    // it against from.
                    if (pix[index] != 0) {
                        // Keeps the source alpha; e.g. with from 0xFF0000 and to 0x00FF00, pixel
                        // 0x80FF0000 becomes 0x8000FF00, while 0x80FE0000 stays as it is.
                        scale = pix[index] & 0xFF000000;
                        r = (pix[index] & 0xff0000) >> 16;
                        g = (pix[index] & 0xff00) >> 8;
                        bb = (pix[index] & 0xff);
                        if (r == fromR && g == fromG && bb == fromB) {
                            r = toR;
                            g = toG;
                            bb = toB;
                        }

                        dest[index] = scale | r << 16 | g << 8 | bb;
                    } else {
                        dest[index] = pix[index];
                    }

                }
            }
            bitmap = b.CreateImage(dest, b.getWidth(), b.getHeight());
            free(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Holds up to 2 MiB of bitmaps; sizeOf counts each entry in bytes.
     */
    public static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            1024 * 1024 * 2) {
        // Row bytes times height gives the byte size, e.g. a 100x100 ARGB_8888 bitmap is 400*100 =
        // 40000 bytes, so about 52 of them fit.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    // pixelMask selects the bits of the source pixel kept alongside the replaced RGB
    public static Bitmap handleRGB(Context context, int drawableId, int from, int to, int pixelMask) {

        // The key holds only drawableId and to, so a later call with those two values gets the
        // cached bitmap whatever from and pixelMask are.
        Bitmap bmp = cache.get(drawableId+"_"+to);
        if(bmp != null){
            return bmp;
        }

        int fromR = (from & 0xFF0000) >> 16;
        int fromG = (from & 0xFF00) >> 8;
        int fromB = (from & 0xFF);

        int toR = (to & 0xFF0000) >> 16;
        int toG = (to & 0xFF00) >> 8;
        int toB = (to & 0xFF);

        try {
            BitmapRGBHandler b = new BitmapRGBHandler(context, drawableId);

            int[] pix = new int[b.getWidth() * b.getHeight()];
            int[] dest = new int[b.getWidth() * b.getHeight()];
            b.getPixel(pix, 0, 0);

            int index;
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    index = y * b.getWidth() + x;
                    int r = 0x00, g = 0x00, bb = 0x00, scale = 0x00;
                    if (pix[index] != 0) {
                        // With pixelMask 0xFF000000 this matches handle; if the mask also covers
                        // RGB bits they are ORed into the new colour, e.g. mask 0xFFFFFFFF, pixel
                        // 0xFFFF0000 mapped to 0x0000FF gives 0xFFFF00FF.
                        scale = pix[index] & pixelMask;
                        r = (pix[index] & 0xff0000) >> 16;
                        g = (pix[index] & 0xff00) >> 8;
                        bb = (pix[index] & 0xff);
                        if (r == fromR && g == fromG && bb == fromB) {
                            r = toR;
                            g = toG;
                            bb = toB;
                        }
                        dest[index] = scale | r << 16 | g << 8 | bb;
                    } else {
                        dest[index] = pix[index];
                    }
                }
            }
            bmp = b.CreateImage(dest, b.getWidth(), b.getHeight());
            free(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Failed conversions are not cached, so the next call retries the decode.
        if (bmp != null) {
            cache.put(drawableId+"_"+ to, bmp);
        }
        return bmp;
    }
}
