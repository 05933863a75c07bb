package com.obvalin.eablib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.ServerSession;
import com.cydetia.view.main.ui.MainActivityTest;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.dalnetix.cinclient.CinTestClient;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.teatalkavsdk.CakeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.community.CommunityServer;

/** Job "enterprise address book": EABManager asks the community server replacement (mobile.host) for a person's card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class EABManagerTest {

    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private CommunityServer server;
    private String token;
    private Object mobileHost;

    @Before
    public void setUp() throws Exception {
        mobileHost = BaseConfiguration.defaultProperty.get("mobile.host"); // the file's, which the session's synch replaces
        server = MainActivityTest.loggedIn(RuntimeEnvironment.getApplication()); // p1 of c1
        token = DJCacheUtil.readToken();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        ServerSession.reset();
        ConfigManager.bottoms = null;
        if (mobileHost != null) BaseConfiguration.defaultProperty.put("mobile.host", mobileHost);
    }

    private Object[] personDetail(String accessToken, String personId) throws InterruptedException {
        EABManager.getInstance().init(accessToken, "c1", "p1", server.url());
        @SuppressWarnings("unchecked")
        CakeCallback.ICallBack<PersonBasic> back = CinTestClient.recorder(CakeCallback.ICallBack.class, results);
        EABManager.getInstance().getPersonDetail(personId, back);
        Object[] r = null;
        for (int i = 0; i < 200 && r == null; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // callbacks are delivered on the main thread
            r = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer", r);
        return r;
    }

    @Test
    public void personCardComesFromTheCommunityPeople() throws Exception {
        Object[] r = personDetail(token, "p2");
        assertEquals("onSuccess", r[0]);
        PersonBasic person = (PersonBasic) r[1];
        assertEquals("李明", person.name);
        assertEquals("13900139000", person.phone);
        assertEquals("c1", person.comID);
    }

    @Test
    public void unknownTokenIsRefusedToTheCaller() throws Exception {
        Object[] r = personDetail("not-a-token", "p2");
        assertEquals("onError", r[0]);
        assertEquals(401, r[1]);
    }
}
