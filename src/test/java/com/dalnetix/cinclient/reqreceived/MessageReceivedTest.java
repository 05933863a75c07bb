package com.dalnetix.cinclient.reqreceived;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientMessageEvent;
import com.dalnetix.cinclient.CinTestServer;
import com.dalnetix.cinclient.brokers.MessageBroker;
import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Job "chat receive": a message built by the sender's MessageBroker, relayed by a local IM server,
 * reaches the message event through CinSocket, CinRequestReceiveHandler, MessageReceived and
 * MessageParseUtil, and the server gets the 0x80 answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageReceivedTest {

    private static final long SENDER = 5001L;
    private static final long PEER = 5002L;
    private static final long GROUP = 7001L;

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private CinTestServer server;
    private CinClient client;

    @Before
    public void setUp() throws Exception {
        CoreContext.initialize(RuntimeEnvironment.getApplication());
        CinHelper.token = CinHelper.toByteArray("0f1e2d3c4b5a69788796a5b4c3d2e1f0");
        client = CinClient.initialize();
        client.setMessageEvent(CinTestServer.recorder(CinClientMessageEvent.class, events));
        server = new CinTestServer(null);
        server.connect(client);
    }

    @After
    public void tearDown() throws Exception {
        CinHelper.token = null;
        client.disconnect(false);
        server.close();
    }

    /** What the server adds when it relays a client's request to the receiver. */
    private static CinMessage relay(CinMessage sent, long from, long callId) {
        CinMessage msg = CinMessageReader.parse(sent.toBytes());
        msg.addHeader(new CinHeader((byte) 1, from));
        msg.addHeader(new CinHeader((byte) 6, 1700000000000L));
        msg.addHeader(new CinHeader((byte) 21, 42L));
        msg.addHeader(new CinHeader(CinMessage.HEADER_CALL_ID, callId));
        return msg;
    }

    @Test
    public void encryptedTextMessageArrivesAsTextAndIsAcknowledged() throws Exception {
        String text = "hello \u4f60\u597d";
        String msgId = CinHelper.getHexUUID();
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(MessageBroker.getTextBody(text));
        CinMessage sent = MessageBroker.getMessageRequest(PEER, null, MessageBroker.TYPE_TEXT, msgId, bodies);
        assertFalse("text must not travel in clear",
                Arrays.equals(text.getBytes(StandardCharsets.UTF_8), sent.getBody().getValue()));

        server.push(relay(sent, SENDER, 77L));

        Object[] call = CinTestServer.await(events, "textMessageReceived");
        assertNotNull("textMessageReceived not called", call);
        assertEquals(2, call[1]);
        assertEquals(SENDER, call[2]);
        assertEquals(PEER, call[3]);
        assertArrayEquals(CinHelper.toByteArray(msgId), (byte[]) call[4]);
        assertEquals(42L, call[6]);
        assertEquals(1700000000000L, call[7]);
        assertEquals(text, call[8]);

        CinMessage ack = server.next();
        assertNotNull("no answer to the server", ack);
        assertEquals((byte) 0x80, ack.getMethod());
        assertEquals(77L, ack.CallId.getInt64());
    }

    @Test
    public void groupImageMessageArrivesWithSenderFromHeader22() throws Exception {
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(MessageBroker.getImageBody("file-1", 2048, null, "thumb-1", 512, null, 0));
        CinMessage sent = MessageBroker.getGroupMessageRequest(GROUP, MessageBroker.TYPE_IMAGE,
                CinHelper.getHexUUID(), bodies);
        CinMessage relayed = relay(sent, GROUP, 78L);
        relayed.addHeader(new CinHeader((byte) 22, SENDER));

        server.push(relayed);

        Object[] call = CinTestServer.await(events, "imageReceived");
        assertNotNull("imageReceived not called", call);
        assertEquals(1, call[1]);
        assertEquals(SENDER, call[2]);
        assertEquals(GROUP, call[3]);
        ClientImageInfo info = (ClientImageInfo) call[8];
        assertEquals("file-1", info.getFileId());
        assertEquals(2048, info.getFileSize());
        assertEquals("thumb-1", info.getThumbId());
        assertEquals(512, info.getThumbSize());
    }
}
