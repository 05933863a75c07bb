package com.bratarex.library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obvalin.teatalkavsdk.contacts.PhoneBookContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneBookContactComparatorTest {

    @Test
    public void contactsUnderHashAreSortedByName() {
        List<PhoneBookContact> list = new ArrayList<PhoneBookContact>(Arrays.asList(contact("123"), contact("007")));

        Collections.sort(list, new PhoneBookContactComparator());

        assertEquals("007", list.get(0).name);
    }

    private static PhoneBookContact contact(String name) {
        PhoneBookContact contact = new PhoneBookContact();
        contact.name = name;
        contact.firstPY = '#';
        return contact;
    }
}
