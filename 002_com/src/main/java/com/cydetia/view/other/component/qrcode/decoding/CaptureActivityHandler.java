package com.cydetia.view.other.component.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: preview frames are decoded (QR codes by default) on a worker thread; a found code
 * goes to the activity's handleDecode, otherwise the next frame is taken.
 */
public class CaptureActivityHandler extends Handler {

    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_FAILED = 3;

    private final QrcodeScanActivity activity;
    private final HandlerThread thread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(QrcodeScanActivity activity, Vector<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Vector<BarcodeFormat> f = formats;
        if (f == null || f.isEmpty()) {
            f = new Vector<BarcodeFormat>();
            f.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, f);
        if (characterSet != null) hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        reader.setHints(hints);
        thread = new HandlerThread("qrcode-decode");
        thread.start();
        decodeHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
        } finally {
            reader.reset();
        }
        if (result != null) {
            obtainMessage(MSG_DECODED, result).sendToTarget();
        } else {
            sendEmptyMessage(MSG_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) return;
        if (msg.what == MSG_DECODED) {
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == MSG_FAILED) {
            restartPreviewAndDecode();
        }
    }

    /** Takes the next frame and decodes it. */
    public void restartPreviewAndDecode() {
        running = true;
        CameraManager cm = CameraManager.get();
        if (cm != null) cm.requestPreviewFrame(decodeHandler, MSG_FRAME);
        activity.drawViewfinder();
    }

    /** Stops decoding and ends the worker thread. */
    public void quitSynchronously() {
        running = false;
        thread.quit();
        try {
            thread.join(500);
        } catch (InterruptedException ignored) {
        }
        removeMessages(MSG_DECODED);
        removeMessages(MSG_FAILED);
    }
}
