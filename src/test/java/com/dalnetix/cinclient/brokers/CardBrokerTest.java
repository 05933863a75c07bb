package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestClient;
import com.obvalin.teatalk.model.sync.TUser;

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

/** Job "cards": the user's own card set (method 1/8) and taken (15/1, as the Me tab asks) against the IM server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final ImAccounts accounts = new ImAccounts();
    private ImServer server;
    private CinClient client;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start(0, accounts);
        client = CinTestClient.loggedOn(server.port(), accounts, "alice", events);
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect(false);
        server.close();
    }

    @Test
    public void cardSetIsTakenBackWithItsVersion() throws Exception {
        long alice = accounts.userIdOf("alice");
        CardBroker broker = new CardBroker();
        broker.init(client, CinTestClient.recorder(CardBroker.CardBrokerListener.class, events));
        broker.sendRequest(CardBroker.updateCard("张三", null, -1, -1, null, null, null, null, null, null, null, null, 0,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null)); // as Contacts.upload_personal_data
        assertNotNull("onUpdateCardOk not reported", CinTestClient.await(events, "onUpdateCardOk"));

        broker.sendRequest(CardBroker.takeCard(alice, 0));
        Object[] card = CinTestClient.await(events, "onGetCardOk");
        assertNotNull("onGetCardOk not reported", card);
        TUser user = new TUser();
        user.parseRcsCardFromServer((byte[]) card[5]);
        assertEquals(alice, user.getUserId());
        assertEquals("张三", user.getName());

        broker.sendRequest(CardBroker.takeCard(alice, (Long) card[3])); // the version held: no card again
        assertNull(CinTestClient.await(events, "onGetCardOk")[5]);
        broker.sendRequest(CardBroker.takeCard(999L, 0));
        assertEquals(999L, CinTestClient.await(events, "onGetCardFailed")[2]);
    }
}
