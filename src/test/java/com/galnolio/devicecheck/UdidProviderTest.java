package com.galnolio.devicecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device id: built once and stored, read back on the next start, and replaced by the one the server assigns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UdidProviderTest {

    @Test
    public void idIsStoredThenReadBackAndTheServerIdWins() {
        Application app = RuntimeEnvironment.getApplication();

        UdidProvider first = new UdidProvider(app, false);
        assertFalse(TextUtils.isEmpty(first.udid));
        assertTrue(first.udidSource, "construction".equals(first.udidSource) || "random".equals(first.udidSource));

        UdidProvider again = new UdidProvider(app, false);
        assertEquals(first.udid, again.udid);
        assertEquals("share", again.udidSource);

        com.galnolio.agent.UdidProvider.instance = null;
        com.galnolio.agent.UdidProvider.initialize(app, false);
        assertEquals(first.udid, com.galnolio.agent.UdidProvider.instance.udid);
        com.galnolio.agent.UdidProvider.instance.dispatch("srv-1");

        UdidProvider afterServer = new UdidProvider(app, false);
        assertEquals("srv-1", afterServer.udid);
        assertEquals("server", afterServer.udidSource);
    }
}
