package com.obvalin.teatalkavsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvalin.teatalk.manager.MemorySettings;
import com.obvalin.teatalk.model.chat.RCSLocation;
import com.obvalin.teatalk.settings.CommonSetting;

import org.junit.Before;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
