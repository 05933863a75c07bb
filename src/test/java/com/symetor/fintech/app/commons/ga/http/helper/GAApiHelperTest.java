package com.symetor.fintech.app.commons.ga.http.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx14001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.productions.bjtga.BuildConfig;
import com.symetor.fintech.app.productions.bjtga.ui.home.request.GspYypthl12015RequestBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.util.concurrent.CountDownLatch;

import stubserver.services.ServicesServer;

/** Requests to the app server as built, sent and their replies parsed, against the app-server replacement (BuildConfig.BASE_IP). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GAApiHelperTest {
    private ServicesServer server;

    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Object success;
    private volatile String failure;
    private volatile int code;
    private volatile Thread callbackThread;
    private final HttpCallback callback = new HttpCallback() {
        @Override public void onHttpSuccess(int requestCode, Object result) { code = requestCode; success = result; }
        @Override public void onHttpFailure(int requestCode, String errorMsg) { code = requestCode; failure = errorMsg; }
        @Override public void onHttpFinished(int requestCode) { callbackThread = Thread.currentThread(); done.countDown(); }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CCBRouter.init(app);
        CCBRouter.getInstance().build("/GASPD/init").value(app);
        // As MyApplication sets them at start.
        MemoryData.getInstance().setTenancyId("110100000000");
        MemoryData.getInstance().setAppId("YOUR_APP_ID");
        new Hosts.Builder().setBaseIp(BuildConfig.BASE_IP).build();
        server = ServicesServer.start(URI.create(BuildConfig.BASE_IP).getPort());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The reply is delivered on the main thread, as on a phone: lets its looper run until it comes. */
    private void awaitReply() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; done.getCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no answer within 10 s", 0, done.getCount());
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
    }

    @Test
    public void noticeListRequestCarriesTypeAndPagingAndGivesTypedBean() throws Exception {
        GspFsx14001RequestBean bean = new GspFsx14001RequestBean();
        bean.setType("00");
        GspFsxApiHelper.getInstance().gspFsx14001(7, callback, 2, 1, bean);
        awaitReply();

        assertEquals(7, code);
        GspFsx14001ResponseBean list = (GspFsx14001ResponseBean) success;
        assertEquals(1, list.getList().size());
        assertEquals("个人信息保护提示", list.getList().get(0).getTitle());
    }

    @Test
    public void endedSessionClearsTokenAndReportsExpiredLogin() throws Exception {
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "tok-1").go();
        GspYyptApiHelper.getInstance().GSP_YYPTHL12015(9, callback, new GspYypthl12015RequestBean("", "1"));
        awaitReply();

        assertEquals("登录已过期，请重新登录！", failure);
        assertEquals("", CCBRouter.getInstance().build("/GASPD/getToken").value());
    }
}
