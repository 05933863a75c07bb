package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestServer;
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
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Job "history and offline messages": the offline-message query and the stored messages it returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageHistoryBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private CinTestServer server;
    private CinClient client;

    @After
    public void tearDown() throws Exception {
        client.disconnect(false);
        server.close();
    }

    private MessageHistoryBroker connect(final int messages) throws Exception {
        CoreContext.initialize(RuntimeEnvironment.getApplication());
        server = new CinTestServer((CinMessage msg, OutputStream out) -> {
            CinResponse resp = new CinResponse((CinRequest) msg);
            for (int i = 0; i < messages; i++) {
                CinMessage stored = new CinMessage((byte) 2);
                stored.addHeader(new CinHeader((byte) 1, 5001L));
                stored.addHeader(new CinHeader((byte) 21, 101L + i));
                stored.addBody("offline " + i);
                resp.addBody(stored.toBytes());
            }
            out.write(resp.toBytes());
        });
        client = CinClient.initialize();
        server.connect(client);
        MessageHistoryBroker broker = new MessageHistoryBroker();
        broker.init(client, CinTestServer.recorder(MessageHistoryBroker.MessageHistoryListener.class, events));
        return broker;
    }

    @Test
    public void offlineMessagesComeBackAsMessagesFromTheAskedSequence() throws Exception {
        connect(2).sendRequest(MessageHistoryBroker.getOfflineMsg(false, 100L, 0, 20));

        Object[] ok = CinTestServer.await(events, "onGetHistoryMsgOk");
        assertNotNull("onGetHistoryMsgOk not reported", ok);
        assertEquals(false, ok[1]);
        assertEquals(100L, ok[2]);
        @SuppressWarnings("unchecked")
        List<CinMessage> list = (List<CinMessage>) ok[5];
        assertEquals(2, list.size());
        assertEquals(102L, list.get(1).getHeader((byte) 21).getInt64());
        assertEquals("offline 1", list.get(1).getBody().getString());
        CinMessage sent = server.next();
        assertTrue(sent.isMethod((byte) 2) && sent.isEvent((long) MessageHistoryBroker.EVENT_GET_OFFLINE_MSG));
    }

    @Test
    public void emptyOfflineReplyGivesEmptyList() throws Exception {
        connect(0).sendRequest(MessageHistoryBroker.getOfflineMsg(true, 100L, 0, 20));

        Object[] ok = CinTestServer.await(events, "onGetHistoryMsgOk");
        assertNotNull("onGetHistoryMsgOk not reported", ok);
        assertEquals(true, ok[1]);
        assertEquals(0, ((List<?>) ok[5]).size());
    }
}
