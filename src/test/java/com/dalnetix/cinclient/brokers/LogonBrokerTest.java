package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.CinTestServer;
import com.dalnetix.cinclient.entity.CinUser;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.manager.MemorySettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Job "connect and logon": challenge, digest logon and the server's answers, over a local CIN server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonBrokerTest {

    private static final long USER_ID = 0x12345678L;
    private static final String TOKEN = "00112233445566778899aabbccddeeff";
    private static final String PASSWORD = "a1b2c3d4";
    private static final byte[] SERVER_KEY = {9, 8, 7, 6, 5, 4, 3, 2};

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private CinTestServer server;
    private CinClient client;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.initialize(app);
        CoreContext.getInstance().setSettingManager(new MemorySettings(app));
        client = CinClient.initialize();
        client.setClientEvent(CinTestServer.recorder(CinClientEvent.class, events));
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect(false);
        if (server != null) {
            server.close();
        }
    }

    private LogonBroker broker() {
        CinUser user = new CinUser();
        user.setUserId(USER_ID);
        user.setToken(TOKEN);
        user.setPassword(PASSWORD);
        user.setLanguage(1);
        user.setClientType(2);
        user.setClientVersion("1.0.0");
        LogonBroker broker = new LogonBroker();
        broker.init(client, null);
        broker.setUser(user);
        return broker;
    }

    /** Answers the challenge with the server key, in two TCP writes, and the logon with 'logonReply'. */
    private void startServer(final CinResponseFactory logonReply) throws Exception {
        server = new CinTestServer((CinMessage msg, OutputStream out) -> {
            CinRequest req = (CinRequest) msg;
            CinResponse resp;
            if (req.isEvent(LogonBroker.EVENT_CHALLENGE)) {
                resp = new CinResponse(req);
                resp.addHeader(new CinHeader((byte) 18, SERVER_KEY));
            } else {
                resp = logonReply.reply(req);
            }
            byte[] b = resp.toBytes();
            out.write(b, 0, 7);
            out.flush();
            Thread.sleep(50);
            out.write(b, 7, b.length - 7);
            out.flush();
        });
        server.connect(client);
    }

    interface CinResponseFactory {
        CinResponse reply(CinRequest req);
    }

    @Test
    public void challengeThenDigestLogonReportsLogonOk() throws Exception {
        startServer(req -> {
            CinResponse resp = new CinResponse(req);
            resp.addHeader(new CinHeader((byte) 12, 180));
            resp.addHeader(new CinHeader((byte) 7, "session-1"));
            CinMessage body = new CinMessage((byte) 1);
            body.addHeader(new CinHeader((byte) 0x0A, 22));
            body.addHeader(new CinHeader((byte) 0x20, "open-9"));
            resp.addBody(body.toBytes());
            return resp;
        });
        broker().challenge();

        Object[] ok = CinTestServer.await(events, "onLogonOK");
        assertNotNull("onLogonOK not reported", ok);
        assertEquals(180, ok[1]);
        assertEquals(22L, ok[3]);
        assertEquals("open-9", ok[6]);
        assertEquals("session-1", ok[7]);

        CinMessage challenge = server.next();
        assertTrue(challenge.isMethod((byte) 7) && challenge.isEvent(LogonBroker.EVENT_CHALLENGE));
        assertEquals(USER_ID, challenge.getHeader((byte) 1).getInt64());
        CinMessage logon = server.next();
        assertTrue(logon.isEvent(LogonBroker.EVENT_LOGON));
        assertEquals("1.0.0", logon.getHeader((byte) 21).getString());
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(new byte[]{0x78, 0x56, 0x34, 0x12});
        md.update(CinHelper.toByteArray(TOKEN));
        md.update(SERVER_KEY);
        byte[] expected = ByteBuffer.allocate(32).put(md.digest())
                .put(MessageDigest.getInstance("MD5").digest(CinHelper.toByteArray(PASSWORD))).array();
        assertArrayEquals(expected, logon.getHeader((byte) 8).getValue());
        assertEquals("Android", CinHelper.parseMsgFromBody(logon.getBody()).getHeader((byte) 3).getString());
    }

    @Test
    public void logonRefusedWithFailureCodeReportsLogonFailed() throws Exception {
        startServer(req -> new CinResponse(req, (byte) 0x84));
        broker().challenge();
        assertNotNull(CinTestServer.await(events, "onLogonFailed"));
    }

    @Test
    public void challengeWithoutConnectionReportsLogonFailed() throws Exception {
        broker().challenge();
        assertNotNull(CinTestServer.await(events, "onLogonFailed"));
    }

    @Test
    public void keepAliveReportsServerIntervalAndServerLogoffReachesEvent() throws Exception {
        server = new CinTestServer((CinMessage msg, OutputStream out) -> {
            if (msg instanceof CinRequest) {
                CinResponse resp = new CinResponse((CinRequest) msg);
                resp.addHeader(new CinHeader((byte) 12, 240));
                out.write(resp.toBytes());
                out.flush();
            }
        });
        server.connect(client);
        KeepAliveBroker keepAlive = new KeepAliveBroker();
        keepAlive.init(client, CinTestServer.recorder(KeepAliveBroker.KeepAliveListener.class, events));
        keepAlive.keepAlive(300);

        Object[] ok = CinTestServer.await(events, "onKeepAliveOk");
        assertNotNull("onKeepAliveOk not reported", ok);
        assertEquals(240, ok[1]);
        CinMessage sent = server.next();
        assertTrue(sent.isMethod((byte) 7) && sent.isEvent((byte) 4));
        assertEquals(300L, sent.getHeader((byte) 19).getInt64());

        CinRequest logoff = BaseBroker.getRequest((byte) 7, LogonBroker.EVENT_LOGOFF);
        logoff.addBody("logged on elsewhere");
        server.push(logoff);
        Object[] off = CinTestServer.await(events, "logoff");
        assertNotNull("logoff not reported", off);
        assertEquals("logged on elsewhere", off[1]);
        assertEquals((byte) 0x80, server.next().getMethod());
    }
}
