package com.dalnetix.cinclient.reqreceived;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.bratarex.library.ImSdk;
import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.cinclient.brokers.GroupBroker;
import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.manager.MessageManager;
import com.obvalin.teatalk.model.chat.MessageFactory;
import com.obvalin.teatalk.model.chat.RCSSession;
import com.obvalin.teatalk.model.chat.SessionFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccounts;
import stubserver.im.ImServer;

/**
 * Job "chat": a message built by the sender's MessageBroker goes through the IM server replacement to the
 * receiver online, and reaches its message event through CinSocket, CinRequestReceiveHandler,
 * MessageReceived and MessageParseUtil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceivedTest {

    private final BlockingQueue<Object[]> sent = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
    private final ImAccounts accounts = new ImAccounts();
    private ImServer server;
    private CinClient alice;
    private CinClient bob;
    private MessageBroker sender;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start(0, accounts);
        alice = CinTestClient.loggedOn(server.port(), accounts, "alice", sent);
        bob = CinTestClient.loggedOn(server.port(), accounts, "bob", received);
        sender = new MessageBroker();
        sender.init(alice, CinTestClient.recorder(MessageBroker.MessageBrokerListener.class, sent));
        // each client seals with its own session token (CinHelper.token, one per process: the sender's while it
        // builds a message, the receiver's while it reads)
        CinHelper.token = accounts.sessionToken(accounts.userIdOf("alice"));
    }

    @After
    public void tearDown() throws Exception {
        CinHelper.token = null;
        alice.disconnect(false);
        bob.disconnect(false);
        server.close();
    }

    @Test
    public void encryptedTextMessageArrivesWholeUnderTheReceiversTokenWithTheServersTimeAndSequence() throws Exception {
        String text = "hello \u4f60\u597d";
        String msgId = CinHelper.getHexUUID();
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(MessageBroker.getTextBody(text));
        CinRequest message = MessageBroker.getMessageRequest(accounts.userIdOf("bob"), null, MessageBroker.TYPE_TEXT,
                msgId, bodies);
        assertNotNull(message.getHeader((byte) 28)); // sealed with alice's token
        CinHelper.token = accounts.sessionToken(accounts.userIdOf("bob"));
        sender.sendRequest(message, "s");

        Object[] ok = CinTestClient.await(sent, "onSendOk");
        assertNotNull("onSendOk not reported", ok);
        Object[] call = CinTestClient.await(received, "textMessageReceived");
        assertNotNull("textMessageReceived not called", call);
        assertEquals(2, call[1]);
        assertEquals(accounts.userIdOf("alice"), call[2]);
        assertEquals(accounts.userIdOf("bob"), call[3]);
        assertArrayEquals(CinHelper.toByteArray(msgId), (byte[]) call[4]);
        // onSendOk(state, id, 6, 21): the sender's MessageWorker marks the message sent with 6 as its time and 21 as
        // its server sequence, the values the receiver was given
        assertEquals(ok[3], call[7]);
        assertEquals(ok[4], call[6]);
        assertEquals(text, call[8]);
    }

    @Test
    public void encryptedRichTextImageArrivesWithItsFileIds() throws Exception {
        byte[] iv = CinHelper.getUUID();
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(new CinBody(CinHelper.getEncodeToken(MessageBroker.getRichTextImageBody("file-1", 2048, null,
                "thumb-1", 512, null, 0, (byte) 2).getValue(), CinHelper.token, iv, MessageBroker.MESSAGE_ENC_TYPE.AES)));
        CinRequest message = MessageBroker.getMessageRequest(accounts.userIdOf("bob"), null,
                (byte) MessageBroker.TYPE_RICHTEXT, CinHelper.getHexUUID(), bodies, false);
        message.addHeader(new CinHeader((byte) 28, iv));
        CinHelper.token = accounts.sessionToken(accounts.userIdOf("bob"));
        sender.sendRequest(message, "s");

        Object[] call = CinTestClient.await(received, "richtextReceived");
        assertNotNull("richtextReceived not called", call);
        ClientImageInfo info = ((List<ClientImageInfo>) call[9]).get(0);
        assertEquals("file-1", info.getFileId());
        assertEquals("thumb-1", info.getThumbId());
    }

    @Test
    public void groupImageMessageReachesMembersWithItsSender() throws Exception {
        GroupBroker groups = new GroupBroker();
        groups.init(alice, CinTestClient.recorder(GroupBroker.GroupBrokerListener.class, sent));
        groups.sendRequest(GroupBroker.createGroup(0, "team", "alice",
                Collections.singletonList(accounts.userIdOf("bob")), Collections.singletonList("bob")));
        long group = (Long) CinTestClient.await(sent, "onCreateGroupOk")[1];
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(MessageBroker.getImageBody("file-1", 2048, null, "thumb-1", 512, null, 0));
        sender.sendRequest(MessageBroker.getGroupMessageRequest(group, MessageBroker.TYPE_IMAGE,
                CinHelper.getHexUUID(), bodies), "s");

        Object[] call = CinTestClient.await(received, "imageReceived");
        assertNotNull("imageReceived not called", call);
        assertEquals(1, call[1]);
        assertEquals(accounts.userIdOf("alice"), call[2]);
        assertEquals(group, call[3]);
        ClientImageInfo info = (ClientImageInfo) call[8];
        assertEquals("file-1", info.getFileId());
        assertEquals(2048, info.getFileSize());
        assertEquals("thumb-1", info.getThumbId());
        assertEquals(512, info.getThumbSize());
    }

    /** The chat's message list (UI side): a chat opened after another chat's burn-after-reading view starts empty. */
    @Test
    public void chatOpenedAfterABurnViewListsNoneOfTheEarlierChatsMessages() {
        ImSdk.start(RuntimeEnvironment.getApplication());
        MessageManager messages = RCSAppContext.getInstance().getMessageManager();
        RCSSession first = SessionFactory.createSession(accounts.userIdOf("alice"), 0);
        RCSSession second = SessionFactory.createSession(accounts.userIdOf("bob"), 0);
        RCSAppContext.getInstance().getSessionManager().setCurrentSession(first);
        messages.getMessages(first.getSessionId());
        messages.insertCache(first, MessageFactory.createMessage(0, CinHelper.getHexUUID())); // one arrives

        RCSAppContext.getInstance().getSessionManager().setCurrentSession(second);
        messages.getBurnMessages(second.getSessionId());
        int listed = messages.getMessages(second.getSessionId()).size();
        RCSAppContext.getInstance().getSessionManager().clearCurrentSession();
        assertEquals(0, listed);
    }
}
