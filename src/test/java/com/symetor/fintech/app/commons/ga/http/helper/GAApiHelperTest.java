package com.symetor.fintech.app.commons.ga.http.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx14001RequestBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.GspFsx14001ResponseBean;
import com.symetor.fintech.app.commons.ga.http.constant.Hosts;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;
import com.symetor.fintech.app.commons.http.HttpCallback;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/** A request to the app server (gsp/fsx14001) as built, sent and its reply parsed, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GAApiHelperTest {
    private GspFsxApiHelper api;

    private HttpServer server;
    private volatile int replyCode = 200;
    private volatile String reply = "";
    private volatile String method;
    private volatile String path;
    private volatile String token;
    private volatile String body;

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
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            token = exchange.getRequestHeaders().getFirst("C-Dynamic-Password-Foruser");
            body = read(exchange.getRequestBody());
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(replyCode, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        new Hosts.Builder().setBaseIp(base).build();
        api = GspFsxApiHelper.getInstance().of(base, GspFsxApiHelper.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    private void send14001() throws InterruptedException {
        GspFsx14001RequestBean bean = new GspFsx14001RequestBean();
        bean.setType("22");
        api.gspFsx14001(7, callback, 2, 10, bean);
        // The reply is delivered on the main thread, as on a phone: let its looper run until it comes.
        for (long end = System.currentTimeMillis() + 10_000; done.getCount() > 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("no answer within 10 s", 0, done.getCount());
    }

    @Test
    public void noticeListRequestCarriesBodyPagingTokenAndGivesTypedBean() throws Exception {
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "tok-1").go();
        reply = "{\"C-API-Status\":\"00\",\"C-Response-Body\":{\"list\":[{\"noticeId\":\"n1\",\"title\":\"First\"},{\"noticeId\":\"n2\",\"title\":\"Second\"}]}}";

        send14001();

        assertEquals("POST", method);
        assertEquals("/gsp/fsx14001", path);
        assertEquals("tok-1", token);
        JSONObject sent = JSON.parseObject(body);
        assertEquals("22", sent.getJSONObject("txnBodyCom").getString("type"));
        assertEquals("2", sent.getJSONObject("txnCommCom").getString("tPageJump"));
        assertEquals("10", sent.getJSONObject("txnCommCom").getString("tRecInPage"));
        assertEquals(7, code);
        assertSame(Looper.getMainLooper().getThread(), callbackThread);
        GspFsx14001ResponseBean bean = (GspFsx14001ResponseBean) success;
        assertEquals(2, bean.getList().size());
        assertEquals("Second", bean.getList().get(1).getTitle());
    }

    @Test
    public void expiredSessionReplyClearsTokenAndReportsExpiredLogin() throws Exception {
        CCBRouter.getInstance().build("/GASPD/setToken").withString("token", "tok-1").go();
        reply = "{\"C-API-Status\":\"01\",\"C-Response-Code\":\"XSSGW0010003\",\"C-Response-Desc\":\"session\"}";

        send14001();

        assertEquals("登录已过期，请重新登录！", failure);
        assertEquals("", CCBRouter.getInstance().build("/GASPD/getToken").value());
    }

    @Test
    public void errorCodeWrapperIsStrippedFromServerMessage() throws Exception {
        reply = "{\"C-API-Status\":\"01\",\"C-Response-Code\":\"E1\",\"C-Response-Desc\":\"[ERRORCODE=E1] [no such notice]\"}";

        send14001();

        assertEquals("no such notice", failure);
    }

    @Test
    public void httpErrorStatusIsReportedAsFailure() throws Exception {
        replyCode = 500;
        reply = "oops";

        send14001();

        assertTrue(failure, failure.startsWith("Http请求失败[500]"));
    }
}
