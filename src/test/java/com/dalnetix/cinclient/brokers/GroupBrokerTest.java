package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestServer;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;

import com.obvalin.teatalk.application.CoreContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Job "groups": GroupBroker requests (method 16) and the server's answers, over a local CIN server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private CinTestServer server;
    private CinClient client;

    @After
    public void tearDown() throws Exception {
        client.disconnect(false);
        server.close();
    }

    private GroupBroker connect(CinTestServer.Handler handler) throws Exception {
        CoreContext.initialize(RuntimeEnvironment.getApplication()); // the core process's context
        server = new CinTestServer(handler);
        client = CinClient.initialize();
        server.connect(client);
        GroupBroker broker = new GroupBroker();
        broker.init(client, CinTestServer.recorder(GroupBroker.GroupBrokerListener.class, events));
        return broker;
    }

    @Test
    public void createGroupReplyGivesNewIdAndDropsRefusedMembers() throws Exception {
        GroupBroker broker = connect((CinMessage msg, OutputStream out) -> {
            CinResponse resp = new CinResponse((CinRequest) msg);
            resp.addHeader(new CinHeader((byte) 18, 7001L));
            resp.addHeader(new CinHeader((byte) 19, 200));
            resp.addHeader(new CinHeader((byte) 21, 5001L));
            resp.addHeader(new CinHeader((byte) 6, 1700000000000L));
            resp.addHeader(new CinHeader((byte) 23, 5003L));
            out.write(resp.toBytes());
        });
        broker.sendRequest(GroupBroker.createGroup(0, "team", "alice",
                Arrays.asList(5002L, 5003L), Arrays.asList("bob", "carol")));

        Object[] ok = CinTestServer.await(events, "onCreateGroupOk");
        assertNotNull("onCreateGroupOk not reported", ok);
        assertEquals(7001L, ok[1]);
        assertEquals(200, ok[2]);
        assertEquals(5001L, ok[4]);
        assertEquals(Collections.singletonList(5002L), ok[5]);
        assertEquals(Collections.singletonList("bob"), ok[6]);
        assertEquals(1700000000000L, ok[7]);
        CinMessage sent = server.next();
        assertEquals(16, sent.getMethod());
        assertEquals("team", sent.getHeader((byte) 10).getString());
    }

    @Test
    public void refusedInviteReportsServerText() throws Exception {
        GroupBroker broker = connect((CinMessage msg, OutputStream out) -> {
            CinResponse resp = new CinResponse((CinRequest) msg, (byte) 0x84);
            resp.addBody("group is full");
            out.write(resp.toBytes());
        });
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(GroupBroker.buildInviteBody(5004L, "dave"));
        broker.sendRequest(GroupBroker.inviteBuddy(7001L, "team", bodies));

        Object[] failed = CinTestServer.await(events, "onInviteFailed");
        assertNotNull("onInviteFailed not reported", failed);
        assertEquals(7001L, failed[1]);
        assertEquals("group is full", failed[2]);
    }
}
