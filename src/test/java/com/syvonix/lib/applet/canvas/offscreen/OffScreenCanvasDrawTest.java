package com.syvonix.lib.applet.canvas.offscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Draw actions sent by a page are painted into the offscreen canvas's bitmap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OffScreenCanvasDrawTest {

    @Test
    public void fillRectPaintsFillStyle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OffScreenCanvas canvas = new OffScreenCanvas("c1", activity, 20, 20);

        canvas.getCanvasContext().drawActions(new JSONArray(
                "[{\"method\":\"setFillStyle\",\"data\":[\"normal\",[255,0,0,255]]},"
                        + "{\"method\":\"fillRect\",\"data\":[0,0,10,10]}]"), false);

        Bitmap bitmap = canvas.getBitmap();
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(15, 15));
    }
}
