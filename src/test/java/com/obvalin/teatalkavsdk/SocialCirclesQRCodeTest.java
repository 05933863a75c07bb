package com.obvalin.teatalkavsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvalin.simpl.core.tasks.TaskResult;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.service.CoreListener;
import com.obvalin.teatalkavsdk.service.MainAidlManager;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.settings.CommonSetting;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

/** Job "QR codes": a user's code made from the nav's base QR URL is read back by the scanner side. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialCirclesQRCodeTest {

    @Before
    public void initializeModuleAsSdkAppDoes() {
        SocialCircles.initialize();
    }

    @Before
    public void setUp() {
        SocialCircles.initialize(); // as SDKApp.initialize_sdk does when the social module is on
    }

    @Test
    public void userCodeFromBaseUrlReadsBackAsPersonWithItsId() throws Exception {
        CommonSetting settings = MemorySettings.installInUi(RuntimeEnvironment.getApplication());
        settings.setBaseQRUrl("http://127.0.0.1/qr?c=");

        String code = SocialCircles.inst().getQRcode(9876543210L);
        assertTrue(code, code.startsWith("http://127.0.0.1/qr?c="));
        assertEquals(9876543210L, SocialCircles.inst().parseQRCode(code));
        assertEquals(16, QRCode.getQRType(code));
    }

    @Test
    public void foreignOrEmptyCodesGiveNoUser() throws Exception {
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());
        assertEquals("", SocialCircles.inst().getQRcode(0));
        assertEquals(0, SocialCircles.inst().parseQRCode("https://127.0.0.1/pay?order=A1B2"));
        assertEquals(0, SocialCircles.inst().parseQRCode(""));
        assertEquals(-1, QRCode.getQRType("WIFI:S:net;T:WPA;P:pw;;"));
    }

    @Test
    public void videoTopicWithOnlyALocationIsSent() throws Exception {
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());
        SocialCircles.inst().SendTopic(null, new RCSLocation(), null, null, null, 0, null, null);
    }

    @Test
    public void voiceTopicWithoutMimeTypeIsSent() throws Exception {
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());
        SocialCircles.inst().SendTopic(null, null, null, "voice.amr", null, null, 0, null);
    }

    @After
    public void disconnectCore() throws Exception {
        Field core = MainAidlManager.class.getDeclaredField("mCoreListener");
        core.setAccessible(true);
        if (RCSAppContext.getInstance() != null) core.set(RCSAppContext.getInstance().getAidlManager(), null);
    }

    /** A connected core that fails every task it is given; the latch opens once it has answered. */
    private CountDownLatch coreFailsTasks() throws Exception {
        MemorySettings.installInUi(RuntimeEnvironment.getApplication());
        CountDownLatch answered = new CountDownLatch(1);
        Field core = MainAidlManager.class.getDeclaredField("mCoreListener");
        core.setAccessible(true);
        core.set(RCSAppContext.getInstance().getAidlManager(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CoreListener.class}, (p, m, a) -> {
                    if (a != null && a[a.length - 1] instanceof TaskResult) {
                        ((TaskResult) a[a.length - 1]).onFailed("offline");
                        answered.countDown();
                    }
                    return null;
                }));
        return answered;
    }

    @Test
    public void refreshWithoutCallbackEndsQuietly() throws Exception {
        CountDownLatch answered = coreFailsTasks();
        SocialCircles.inst().RefreshTopicsFromServer(null, null, null);
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failedFriendFetchIsAnswered() throws Exception {
        coreFailsTasks();
        final StringBuilder seen = new StringBuilder();
        SocialCircles.inst().fetchFriend(42L, (success, friend) -> seen.append(success).append(friend.getUserId()));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false42", seen.toString());
    }
}
