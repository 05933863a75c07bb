package com.cydetia.view.other.component.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera of the scanner: opens it on a surface, runs the preview and hands single
 * preview frames (NV21 bytes with width and height) to a handler for decoding.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) instance = new CameraManager(context.getApplicationContext());
    }

    public static CameraManager get() {
        return instance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) throw new IOException("no camera");
            Camera.Parameters p = camera.getParameters();
            if (p.getSupportedFocusModes() != null
                    && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            camera.setDisplayOrientation(90);
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    public void closeDriver() {
        if (camera != null) {
            if (previewing) camera.stopPreview();
            previewing = false;
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to the handler as message what (obj byte[], arg1 width, arg2 height). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) return;
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /** The scan square in the middle of the screen (in screen pixels). */
    public Rect getFramingRect() {
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        int side = w * 3 / 5;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
