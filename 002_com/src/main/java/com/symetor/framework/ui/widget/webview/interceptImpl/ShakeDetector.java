package com.symetor.framework.ui.widget.webview.interceptImpl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.symetor.framework.ui.widget.webview.CcbWebView;

/**
 * 摇一摇检测：加速度超过阈值时调用页面的 JS 回调.
 */
final class ShakeDetector implements SensorEventListener {

    private static final float THRESHOLD = 15f;
    private static final long INTERVAL = 1000L;
    private static ShakeDetector current;

    private final SensorManager sensorManager;
    private final CcbWebView webView;
    private final String callback;
    private long lastShake;

    private ShakeDetector(SensorManager sm, CcbWebView webView, String callback) {
        this.sensorManager = sm;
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
        current = new ShakeDetector(sm, webView, callback);
        sm.registerListener(current, acc, SensorManager.SENSOR_DELAY_UI);
    }

    static synchronized void stop() {
        if (current != null) {
            current.sensorManager.unregisterListener(current);
            current = null;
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
