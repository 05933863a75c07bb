package com.obvalin.teatalk.model.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalnetix.cinclient.entity.MessageBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Received messages as the core builds them from what the server sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFactoryTest {

    @Test
    public void billNotifyIsDatedWithTheServerDate() {
        MessageBase bill = MessageFactory.createMessageBillNotify("bill", 1001L, 600000000217L, 7L, null, 1700000000000L);

        assertEquals(1700000000000L, bill.getDateTime());
    }

    @Test
    public void locationWestAndSouthKeepsItsSignThroughTheBody() {
        MessageMultiple sent = (MessageMultiple) MessageFactory.createMessage(6, "0a1b");
        sent.setLongitude(-58381600L);
        sent.setLatitude(-34603700L);

        MessageMultiple received = (MessageMultiple) MessageFactory.createMessage(6, "0a1b");
        received.setMultimedia(sent.getMultimedia());

        assertEquals(-58381600L, received.getLongitude());
        assertEquals(-34603700L, received.getLatitude());
    }
}
