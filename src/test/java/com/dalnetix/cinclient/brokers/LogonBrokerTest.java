package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.cinclient.entity.CinUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccounts;
import stubserver.im.ImServer;

/** Job "connect and logon": challenge, digest logon and keep-alive against the IM server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogonBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final ImAccounts accounts = new ImAccounts();
    private ImServer server;
    private CinClient client;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start(0, accounts);
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.disconnect(false);
        server.close();
    }

    @Test
    public void tokenLogonAccountLogsOnAndKeepsAlive() throws Exception {
        client = CinTestClient.loggedOn(server.port(), accounts, "app-token-1", events);

        KeepAliveBroker keepAlive = new KeepAliveBroker();
        keepAlive.init(client, CinTestClient.recorder(KeepAliveBroker.KeepAliveListener.class, events));
        keepAlive.keepAlive(300);
        Object[] ok = CinTestClient.await(events, "onKeepAliveOk");
        assertNotNull("onKeepAliveOk not reported", ok);
        assertEquals(ImServer.KEEP_ALIVE, ok[1]);
    }

    @Test
    public void wrongPasswordAsksToRegisterAndOldSessionTokenFails() throws Exception {
        CinUser user = CinTestClient.user(accounts.logon("app-token-1"));
        client = CinTestClient.connect(server.port(), events);
        String password = user.getPassword();
        user.setPassword(password.substring(1) + (password.charAt(0) == '0' ? '1' : '0'));
        CinTestClient.logon(client, user);
        assertNotNull("no refusal", CinTestClient.await(events, "needToRegister"));

        user.setPassword(password);
        accounts.logon("app-token-1"); // a newer access logon replaces the session token
        CinTestClient.logon(client, user);
        assertNotNull(CinTestClient.await(events, "onLogonFailed"));
    }

    @Test
    public void challengeWithoutConnectionReportsLogonFailed() throws Exception {
        client = CinClient.initialize();
        client.setClientEvent(CinTestClient.recorder(com.dalnetix.cinclient.CinClientEvent.class, events));
        CinTestClient.logon(client, CinTestClient.user(accounts.logon("app-token-1")));
        assertNotNull(CinTestClient.await(events, "onLogonFailed"));
    }

    @Test
    public void secondLogonOfTheSameUserLogsTheFirstOff() throws Exception {
        client = CinTestClient.loggedOn(server.port(), accounts, "app-token-1", events);
        CinClient other = CinTestClient.loggedOn(server.port(), accounts, "app-token-1", new LinkedBlockingQueue<>());
        try {
            Object[] off = CinTestClient.await(events, "logoff");
            assertNotNull("logoff not reported", off);
            assertEquals("logged on elsewhere", off[1]);
        } finally {
            other.disconnect(false);
        }
    }
}
