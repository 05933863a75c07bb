package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccounts;
import stubserver.im.ImServer;

/** Job "history and offline messages": messages kept by the IM server replacement while the receiver was away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageHistoryBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final ImAccounts accounts = new ImAccounts();
    private ImServer server;
    private CinClient alice;
    private CinClient bob;

    @After
    public void tearDown() throws Exception {
        alice.disconnect(false);
        bob.disconnect(false);
        server.close();
    }

    @SuppressWarnings("unchecked")
    private List<CinMessage> offline(MessageHistoryBroker broker, long fromSeq) throws Exception {
        broker.sendRequest(MessageHistoryBroker.getOfflineMsg(false, fromSeq, 0, 20));
        Object[] ok = CinTestClient.await(events, "onGetHistoryMsgOk");
        assertNotNull("onGetHistoryMsgOk not reported", ok);
        assertEquals(fromSeq, ok[2]);
        return (List<CinMessage>) ok[5];
    }

    @Test
    public void messagesSentWhileAwayComeBackFromTheAskedSequence() throws Exception {
        server = ImServer.start(0, accounts);
        long bobId = (Long) accounts.logon("bob")[0];
        alice = CinTestClient.loggedOn(server.port(), accounts, "alice", events);
        MessageBroker sender = new MessageBroker();
        sender.init(alice, CinTestClient.recorder(MessageBroker.MessageBrokerListener.class, events));
        for (String text : new String[]{"offline 0", "offline 1"}) {
            ArrayList<CinBody> bodies = new ArrayList<>();
            bodies.add(MessageBroker.getTextBody(text));
            sender.sendRequest(MessageBroker.getMessageRequest(bobId, null, MessageBroker.TYPE_TEXT,
                    CinHelper.getHexUUID(), bodies), "s");
            assertNotNull("onSendOk not reported", CinTestClient.await(events, "onSendOk"));
        }

        bob = CinTestClient.loggedOn(server.port(), accounts, "bob", events);
        MessageHistoryBroker broker = new MessageHistoryBroker();
        broker.init(bob, CinTestClient.recorder(MessageHistoryBroker.MessageHistoryListener.class, events));
        List<CinMessage> all = offline(broker, 0);
        assertEquals(2, all.size());
        assertEquals(accounts.userIdOf("alice"), all.get(0).From.getInt64());
        assertEquals("offline 1", all.get(1).getBody().getString());
        long first = all.get(0).getHeader((byte) 21).getInt64();
        assertEquals("offline 1", offline(broker, first).get(0).getBody().getString());
        assertEquals(0, offline(broker, all.get(1).getHeader((byte) 21).getInt64()).size());
    }
}
