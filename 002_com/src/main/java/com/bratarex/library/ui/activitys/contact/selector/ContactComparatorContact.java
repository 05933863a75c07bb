/*
 * Orders contacts by their pinyin, uppercased with the English locale, so that names beginning
 * with A–Z come before all others. Within each of those two groups, names are ordered by plain
 * string comparison. Both pinyin strings must be non-empty, because the first character is read.
 */
package com.bratarex.library.ui.activitys.contact.selector;

import com.obvalin.teatalk.model.sync.TContact;

import java.util.Comparator;
import java.util.Locale;

public class ContactComparatorContact implements Comparator<TContact> {

    @Override
    public int compare(TContact lhs, TContact rhs) {
        return sort(lhs, rhs);
    }

    private int sort(TContact lhs, TContact rhs) {
        String s1 = lhs.getPinyin().toUpperCase(Locale.ENGLISH);
        String s2 = rhs.getPinyin().toUpperCase(Locale.ENGLISH);

        char h1 = s1.charAt(0);
        char h2 = s2.charAt(0);

        if (h1 >= 'A' && h1 <= 'Z' && h2 >= 'A' && h2 <= 'Z') {
            return s1.compareTo(s2);
        } else {
            if (h1 >= 'A' && h1 <= 'Z' || h2 >= 'A' && h2 <= 'Z') {
                // Only one side starts with a letter here, and that side sorts first. For example,
                // "bob" against "#x" compares 'B' with '#', so the result is -1 and bob goes
                // before #x.
                return h1 >= 'A' && h1 <= 'Z' ? -1 : 1;
            } else {
                return s1.compareTo(s2);
            }
        }
    }
}
