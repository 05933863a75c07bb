package com.dalnetix.cinclient.reqreceived;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.CinTestClient;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Job "organizes": method 9 notifications from the server reach their client events through OrganizeReceived. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrganizeReceivedTest {

    @Test
    public void creatorChangeReportsTheOldAndTheNewCreator() throws Exception {
        BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
        CinRequest notice = new CinRequest((byte) 9);
        notice.addHeader(new CinHeader(CinMessage.HEADER_EVENT, 0x16L));
        notice.addHeader(new CinHeader(CinMessage.HEADER_FROM, 7000001L));
        notice.addHeader(new CinHeader((byte) 0x12, 100001L)); // the creator handing over
        notice.addHeader(new CinHeader((byte) 0x16, 100002L)); // the member taking over
        new OrganizeReceived(CinTestClient.recorder(CinClientEvent.class, events)).receive(notice);

        Object[] call = CinTestClient.await(events, "onCreaterChangeNotify");
        assertNotNull("onCreaterChangeNotify not called", call);
        assertEquals(7000001L, call[1]);
        assertEquals(100001L, call[2]);
        assertEquals(100002L, call[3]);
    }
}
