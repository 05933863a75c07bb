/*
 * Orders contact user ids by looking each one up in the contact store. Ids with no contact come
 * first, in numeric order. Contacts are ordered by upper-cased pinyin, and those whose pinyin
 * starts with A–Z come before all others.
 */
package com.bratarex.library.ui.activitys.contact;

import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.Contacts;

import java.util.Comparator;
import java.util.Locale;

/**
 * ContactComparatorById
 * 排序
 */
public class ContactComparatorById implements Comparator<Long> {

    @Override
    public int compare(Long lhs, Long rhs) {
        TContact contact1 = Contacts.inst().get_contact_detail(lhs);
        TContact contact2 = Contacts.inst().get_contact_detail(rhs);

        // With neither contact found, the raw ids decide the order.
        if (contact1 == null && contact2 == null) {
            if (lhs.equals(rhs))
                return 0;
            else if(lhs < rhs)      //用id排
                return -1;
            else
                return 1;
        }

        // An id without a contact sorts before one that has a contact.
        if (contact1 == null) {
            return -1;
        }
        if (contact2 == null) {
            return 1;
        }
        return sort(contact1, contact2);
    }

    /**
     * 联系人排序
     */
    private int sort(TContact contact1, TContact contact2) {
        String name1 = contact1.getPinyin();
        String name2 = contact2.getPinyin();
        // Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
        name1 = name1.toUpperCase(Locale.ENGLISH);
        name2 = name2.toUpperCase(Locale.ENGLISH);

        // Both pinyin strings need at least one character for charAt(0).
        char header1 = name1.charAt(0);
        char header2 = name2.charAt(0);

        if (header1 >= 'A' && header1 <= 'Z' && header2 >= 'A' && header2 <= 'Z') {
            return name1.compareTo(name2);
        }

        // Example: "ZHANG" against "#1" — only the first starts with a letter, so -1 puts it
        // first.
        if ((header1 >= 'A' && header1 <= 'Z') || (header2 >= 'A' && header2 <= 'Z')) {
            if (header1 >= 'A' && header1 <= 'Z') {
                return -1;
            } else {
                return 1;
            }
        }

        // When neither starts with A–Z, plain string order decides.
        return name1.compareTo(name2);
    }


}
