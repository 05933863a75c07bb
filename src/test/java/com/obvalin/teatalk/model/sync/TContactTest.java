package com.obvalin.teatalk.model.sync;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/** Contacts: one user's contact, whether its card came along or not, is one entry in a set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TContactTest {

    private static TContact contact(long userId, TUser card) {
        TContact c = new TContact();
        c.setUserId(userId);
        c.setRcsUser(card);
        return c;
    }

    @Test
    public void sameUserWithOrWithoutItsCardIsOneEntryOfASet() {
        Set<TContact> contacts = new HashSet<>();
        contacts.add(contact(100001L, new TUser()));
        contacts.add(contact(100001L, null));
        contacts.add(contact(100001L, new TUser()));
        assertEquals(1, contacts.size());
        contacts.remove(contact(100001L, new TUser()));
        assertEquals(0, contacts.size());
    }

    @Test
    public void cardWithoutNameOrNumberIsIndexedUnderHash() {
        TContact c = contact(100002L, new TUser());
        c.setRemarkName("");
        c.initPinyin();
        assertEquals("#", c.getFirstPinYin());
    }
}
