package com.symetor.framework.ui.widget.webview.interceptImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.FrameLayout;

import com.symetor.framework.ui.widget.webview.CcbWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** MBCSTARTSHAKE:// listens to the accelerometer only while the page's web view is in a window. */
@RunWith(RobolectricTestRunner.class)
public class CcbStartShakeInterceptImplTest {

    @Test
    public void sensorPausesWhileWebViewDetachedAndResumesOnReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CcbWebView web = new CcbWebView(activity);
        root.addView(web);

        new CcbStartShakeInterceptImpl().doIntercept(activity, "MBCSTARTSHAKE://onShake", web);
        assertEquals(1, sensors.getListeners().size());
        root.removeView(web);
        assertEquals(0, sensors.getListeners().size());
        root.addView(web);
        assertEquals(1, sensors.getListeners().size());
        new CcbCloseShakeInterceptImpl().doIntercept(activity, "MBCSTOPSHAKE://", web);
        assertEquals(0, sensors.getListeners().size());
    }
}
