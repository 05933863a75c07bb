package com.symetor.riskstublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galnolio.devicecheck.EventDispatcher;
import com.galnolio.devicecheck.RiskCore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The offline device check: its start goes through the device check's licence, and its services get the checks' events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EsafeProbeOfflineTest {

    @Before
    public void reset() {
        RiskCore.initCount = 0;
        RiskCore.instance = null;
        EventDispatcher.instance = null;
    }

    @Test
    public void openIsRefusedByTheLicenceCheck() throws Exception {
        EsafeProbeOffline probe = EsafeProbeOffline.getInstance();

        assertFalse(probe.openRiskManger(RuntimeEnvironment.getApplication()));
        assertEquals(null, RiskCore.instance);
        assertEquals("", probe.getRiskResult().optString("udid"));
    }

    @Test
    public void credibleEventsOfAStartInfoReachTheRegisteredServices() throws Exception {
        EsafeProbeOffline probe = EsafeProbeOffline.getInstance();
        final StringBuilder seen = new StringBuilder();
        probe.openRiskManger(RuntimeEnvironment.getApplication(), new RiskStubInterface() {
            @Override
            public void setCallback(String key, String value) {
                synchronized (seen) {
                    seen.append(key).append('=').append(value).append(';');
                }
            }
        });

        EventDispatcher.instance.dispatchEvent(new JSONObject("{\"protol_type\":\"start_info\",\"data\":["
                + "{\"protol_type\":\"new_root\",\"credibility\":0.9},"
                + "{\"protol_type\":\"emulator\",\"credibility\":0.1}]}"));

        for (int i = 0; i < 100 && probe.getRiskResult().optInt("root") == 0; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(1, probe.getRiskResult().optInt("root"));
        assertEquals(0, probe.getRiskResult().optInt("emulator"));
        synchronized (seen) {
            assertEquals("root=1;", seen.toString());
        }
    }
}
