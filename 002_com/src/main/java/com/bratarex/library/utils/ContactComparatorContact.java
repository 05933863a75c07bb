/*
 * Orders contacts by their pinyin, uppercased with an English locale. Entries whose pinyin starts
 * with A–Z come first and are compared as strings. All others follow and are also compared as
 * strings. For example, "li" sorts before "zhang", and both sort before "#1".
 */
package com.bratarex.library.utils;

import com.obvalin.teatalk.model.sync.TContact;

import java.util.Comparator;
import java.util.Locale;

/**
 * 功能描述：比较联系人的比较器 <br>
 *
 */
public class ContactComparatorContact implements Comparator<TContact> {

    @Override
    public int compare(TContact lhs, TContact rhs) {
        return sort(lhs, rhs);
    }


    private int sort(TContact lhs, TContact rhs) {
        String l = lhs.getPinyin().toUpperCase(Locale.ENGLISH);
        String r = rhs.getPinyin().toUpperCase(Locale.ENGLISH);
        char lChar = l.charAt(0);
        char rChar = r.charAt(0);
        if (lChar >= 'A' && lChar <= 'Z' && rChar >= 'A' && rChar <= 'Z') {
            return l.compareTo(r);
        } else if ((lChar >= 'A' && lChar <= 'Z') || (rChar >= 'A' && rChar <= 'Z')) {
            if (lChar >= 'A' && lChar <= 'Z') {
                return -1;
            } else {
                return 1;
            }
        } else {
            return l.compareTo(r);
        }
    }
}
