package com.sensetime.ssidmobile.sdk.liveness.interactive;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.InteractiveConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ModelsConfig;
import com.sensetime.ssidmobile.sdk.liveness.interactive.model.config.ThresholdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Interactive liveness: init is refused with -1002 (the detector library ssid_interactive_jni is missing), so no detection starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STInteractiveLivenessDetectorTest {

    @Test
    public void readmeExampleIsRefused() {
        Context context = RuntimeEnvironment.getApplication();

        STInteractiveLivenessDetector detector = new STInteractiveLivenessDetector();
        try {
            detector.initWithConfig(context, new InteractiveConfig("licence-content", new ModelsConfig(), new ThresholdConfig()),
                    new OnInteractiveLivenessListener() { });
            detector.start();
        } catch (STException e) {
            Log.i("liveness", e.getErrorCode() + " " + e.getMessage());
        }

        String refusal = ShadowLog.getLogsForTag("liveness").get(0).msg;
        assertTrue(refusal, refusal.startsWith("-1002 "));
        assertTrue(detector.mInteractiveTaskServer == null || detector.mInteractiveTaskServer.handlerThread == null);
    }
}
