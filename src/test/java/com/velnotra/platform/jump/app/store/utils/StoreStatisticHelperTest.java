package com.velnotra.platform.jump.app.store.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.velnotra.platform.jump.app.store.StoreConfig;
import com.velnotra.platform.jump.app.store.StoreManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.stats.StatsServer;

/** Store statistics: after StoreManager.init with a stats address, each event is posted to the statistics server, which keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreStatisticHelperTest {

    @Test
    public void readmeExampleSendsEventToStatsServer() throws Exception {
        StatsServer stats = StatsServer.start(9141);
        try {
            Context context = RuntimeEnvironment.getApplication();

            StoreManager.init(context, StoreConfig.Builder().setStatsUrl("http://127.0.0.1:9141/stats"));
            StoreStatisticHelper.getInstance().netErr();

            for (int i = 0; i < 200 && stats.batches().isEmpty(); i++) {
                Thread.sleep(20);
            }
            JSONObject event = new JSONObject(stats.batches().get(0)).getJSONArray("events").getJSONObject(0);
            assertEquals("jump_client_launch_applet_state", event.getString("event"));
            assertEquals("1", event.getJSONObject("properties").getString("err_code"));
        } finally {
            stats.close();
        }
    }
}
