package com.bratarex.library.utils.combinebmp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.List;

/**
 * Group portrait mosaic: up to nine member bitmaps laid out on a light grey square, one row of
 * one or two for up to two members, 2 x 2 for up to four, 3 x 3 for more; rows that are not full
 * are centred.
 */
public class CombineBitmapTools {

    private static final int MAX = 9;

    public static Bitmap combineBitmap(int width, int height, List<Bitmap> bitmaps) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb(0xDD, 0xDE, 0xE0));
        if (bitmaps == null || bitmaps.isEmpty()) {
            return result;
        }
        int count = Math.min(MAX, bitmaps.size());
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int gap = Math.max(1, width / 40);
        int cell = (Math.min(width, height) - gap * (columns + 1)) / columns;
        int top = (height - rows * cell - (rows - 1) * gap) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        int index = 0;
        for (int r = 0; r < rows; r++) {
            // The first row takes the remainder, so that it is the one that may be short.
            int inRow = r == 0 ? count - (rows - 1) * columns : columns;
            int left = (width - inRow * cell - (inRow - 1) * gap) / 2;
            for (int c = 0; c < inRow && index < count; c++, index++) {
                Bitmap b = bitmaps.get(index);
                if (b == null || b.isRecycled()) {
                    continue;
                }
                int x = left + c * (cell + gap);
                int y = top + r * (cell + gap);
                canvas.drawBitmap(b, null, new Rect(x, y, x + cell, y + cell), paint);
            }
        }
        return result;
    }
}
