/*
 * Draws the public mBitmap at the canvas origin with this drawable's paint, and nothing while
 * mBitmap is null.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class URLDrawable extends BitmapDrawable {
    public Bitmap mBitmap;

    @Override
    public void draw(Canvas canvas) {
        if(mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, getPaint());
        }
    }

}
