package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.symetor.framework.ui.widget.webview.CcbWebView;

import java.lang.ref.WeakReference;

/**
 * 摇一摇检测：加速度超过阈值时调用页面的 JS 回调.
 */
final class ShakeDetector implements SensorEventListener {

    private static final float THRESHOLD = 15f;
    private static final long INTERVAL = 1000L;
    /** Weak, so a page closed without the stop command does not keep its web view and activity alive. */
    private static WeakReference<ShakeDetector> current = new WeakReference<>(null);

    private final SensorManager sensorManager;
    private final Sensor acc;
    private final CcbWebView webView;
    private final String callback;
    private long lastShake;

    /** Pauses the sensor while the web view is out of its window and resumes it when the view comes back. */
    private final View.OnAttachStateChangeListener detachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            synchronized (ShakeDetector.class) {
                if (current.get() == ShakeDetector.this) {
                    sensorManager.registerListener(ShakeDetector.this, acc, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            sensorManager.unregisterListener(ShakeDetector.this);
        }
    };

    private ShakeDetector(SensorManager sm, Sensor acc, CcbWebView webView, String callback) {
        this.sensorManager = sm;
        this.acc = acc;
        this.webView = webView;
        this.callback = callback;
    }

    static synchronized void start(Context context, CcbWebView webView, String callback) {
        stop();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sm == null) {
            return;
        }
        Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acc == null) {
            return;
        }
        ShakeDetector d = new ShakeDetector(sm, acc, webView, callback);
        current = new WeakReference<>(d);
        sm.registerListener(d, acc, SensorManager.SENSOR_DELAY_UI);
        if (webView != null) {
            webView.addOnAttachStateChangeListener(d.detachListener);
        }
    }

    static synchronized void stop() {
        ShakeDetector d = current.get();
        if (d != null) {
            d.sensorManager.unregisterListener(d);
            if (d.webView != null) {
                d.webView.removeOnAttachStateChangeListener(d.detachListener);
            }
            current.clear();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (g > THRESHOLD && now - lastShake > INTERVAL) {
            lastShake = now;
            if (webView != null) {
                webView.loadUrl("javascript:" + callback + "()");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
