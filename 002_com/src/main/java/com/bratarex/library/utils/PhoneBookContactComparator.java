/*
 * Orders phone book contacts by initial letter, placing '#' contacts after all others, and sorts
 * contacts that share an initial by name.
 */
package com.bratarex.library.utils;

import android.text.TextUtils;

import com.obvalin.teatalkavsdk.contacts.PhoneBookContact;

import java.util.Comparator;

public class PhoneBookContactComparator implements Comparator<PhoneBookContact> {

    @Override
    public int compare(PhoneBookContact lhs, PhoneBookContact rhs) {
        // '#' sorts last regardless of its character value.
        if (lhs.firstPY == '#' && rhs.firstPY != '#') {
            return 1;
        } else if (lhs.firstPY != '#' && rhs.firstPY == '#') {
            return -1;
        } else if (lhs.firstPY == rhs.firstPY) {
            // Within '#', named contacts come before unnamed ones, and two unnamed contacts
            // compare equal.
            if (lhs.firstPY == '#') {
                if (!TextUtils.isEmpty(lhs.name) && TextUtils.isEmpty(rhs.name)) {
                    return -1;
                } else if (TextUtils.isEmpty(lhs.name) && !TextUtils.isEmpty(rhs.name)) {
                    return 1;
                } else if (TextUtils.isEmpty(lhs.name)) {
                    return 0;
                }
                return lhs.name.compareTo(rhs.name);
            }
            // For a shared non-'#' initial the names decide via String.compareTo, so "Anna" comes
            // before "Ben".
            return lhs.name.compareTo(rhs.name);
        } else {
            // Different initials are ordered by character value. Two '#' contacts are ordered by
            // name above.
            return lhs.firstPY - rhs.firstPY;
        }
    }
}
