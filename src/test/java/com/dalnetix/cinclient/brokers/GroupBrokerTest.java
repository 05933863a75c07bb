package com.dalnetix.cinclient.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.cintransaction.cinmessage.CinBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.im.ImAccounts;
import stubserver.im.ImServer;

/** Job "groups": GroupBroker requests (method 16) against the IM server replacement, which keeps the groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GroupBrokerTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private final ImAccounts accounts = new ImAccounts();
    private ImServer server;
    private CinClient client;
    private GroupBroker broker;

    @Before
    public void setUp() throws Exception {
        server = ImServer.start(0, accounts);
        client = CinTestClient.loggedOn(server.port(), accounts, "alice", events);
        broker = new GroupBroker();
        broker.init(client, CinTestClient.recorder(GroupBroker.GroupBrokerListener.class, events));
    }

    @After
    public void tearDown() throws Exception {
        client.disconnect(false);
        server.close();
    }

    @Test
    public void createdGroupKeepsKnownMembersAndIsListed() throws Exception {
        long alice = accounts.userIdOf("alice");
        long bob = (Long) accounts.logon("bob")[0];
        broker.sendRequest(GroupBroker.createGroup(0, "team", "alice",
                Arrays.asList(bob, 999L), Arrays.asList("bob", "nobody")));

        Object[] ok = CinTestClient.await(events, "onCreateGroupOk");
        assertNotNull("onCreateGroupOk not reported", ok);
        assertEquals(alice, ok[4]);
        assertEquals(Collections.singletonList(bob), ok[5]); // 999 has no account
        assertEquals(Collections.singletonList("bob"), ok[6]);

        broker.sendRequest(GroupBroker.getGroupList(0));
        Object[] list = CinTestClient.await(events, "onGetGroupListOk");
        assertNotNull("onGetGroupListOk not reported", list);
        assertEquals(Collections.singletonList(ok[1]), list[1]);
        assertEquals(Collections.singletonList("team"), list[2]);
    }

    @Test
    public void createdGroupIsReportedByItsNameWithEachNameBesideItsMember() throws Exception {
        long bob = (Long) accounts.logon("bob")[0];
        long carol = (Long) accounts.logon("carol")[0];
        broker.sendRequest(GroupBroker.createGroup(0, "team", "alice",
                Arrays.asList(bob, carol), Arrays.asList("bob", "carol")));

        Object[] ok = CinTestClient.await(events, "onCreateGroupOk");
        assertNotNull("onCreateGroupOk not reported", ok);
        assertEquals("team", ok[3]);
        assertEquals(Arrays.asList(bob, carol), ok[5]);
        assertEquals(Arrays.asList("bob", "carol"), ok[6]);
    }

    @Test
    public void inviteToAGroupOfOthersIsRefusedWithServerText() throws Exception {
        ArrayList<CinBody> bodies = new ArrayList<>();
        bodies.add(GroupBroker.buildInviteBody((Long) accounts.logon("dave")[0], "dave"));
        broker.sendRequest(GroupBroker.inviteBuddy(7999999L, "team", bodies));

        Object[] failed = CinTestClient.await(events, "onInviteFailed");
        assertNotNull("onInviteFailed not reported", failed);
        assertEquals(7999999L, failed[1]);
        assertEquals("not a member of the group", failed[2]);
    }
}
