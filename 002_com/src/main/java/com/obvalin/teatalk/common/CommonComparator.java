/*
 * Shared Comparator instances for sorting contacts and strings, all built on the same pattern.
 * Each one handles empty keys first, then splits keys by whether their first upper-cased character
 * is an ASCII letter, using isLetter, and finally falls back to string comparison. The direction
 * of each step differs. The TContact pinyin comparator puts non-letter keys before letters, while
 * the model, English-name and string comparators put letters first. Only ENComparator places keys
 * starting with '!' ahead of everything else, and only it compares case-sensitively at the end.
 */
package com.obvalin.teatalk.common;

import android.text.TextUtils;

import com.obvalin.teatalk.model.ContactItemViewModel;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.utils.Trace;

import java.util.Comparator;
import java.util.Locale;

public class CommonComparator
{
    public static ContactZHComparator contactZHComparator = new ContactZHComparator();

    public static ContactENComparator contactENComparator = new ContactENComparator();

    public static ContactModelZHComparator contactModelZHComparator = new ContactModelZHComparator();

    public static ENComparator englishComparator = new ENComparator();

    /**
     * Only the model comparator is offered here; every call returns the same shared instance.
     */
    public static BaseContactModelComparator getContactModelComparator()
    {
        return contactModelZHComparator;
    }

    /**
     * 基本的Contact Comparator
     */
    private interface BaseContactComparator extends Comparator<TContact>
    {
    }

    /**
     * 可以被其他人调用来比较两个TContact对象的ZH Comparator
     */
    private static class ContactZHComparator implements BaseContactComparator
    {

        /**
         * Orders by display-name presence, then by pinyin. For example, pinyin "#abc" vs "zhang"
         * gives '#' against 'Z', so "#abc" sorts first (returns -1).
         */
        public int compare(TContact object1, TContact object2)
        {
            // An empty display name sorts before a non-empty one. Two empty names count as equal
            // whatever their pinyin.
            if (TextUtils.isEmpty(object1.getDisplayName()) && TextUtils.isEmpty(object2.getDisplayName()))
            {
                return 0;
            }
            else if (TextUtils.isEmpty(object1.getDisplayName()))
            {
                return -1;
            }
            else if (TextUtils.isEmpty(object2.getDisplayName()))
            {
                return 1;
            }

            // Reached only when both display names are non-empty; an empty pinyin then sorts
            // first.
            if (TextUtils.isEmpty(object1.getPinyin()) && TextUtils.isEmpty(object2.getPinyin()))
            {
                return 0;
            }
            else if (TextUtils.isEmpty(object1.getPinyin()))
            {
                return -1;
            }
            else if (TextUtils.isEmpty(object2.getPinyin()))
            {
                return 1;
            }

            char o1 = object1.getPinyin().toUpperCase(Locale.ROOT).charAt(0);
            char o2 = object2.getPinyin().toUpperCase(Locale.ROOT).charAt(0);
            // A letter-initial key returns 1 here, so keys starting with digits or symbols come
            // before letters.
            if (isLetter(o1) && !isLetter(o2))
            {
                return 1;
            }
            else if (!isLetter(o1) && isLetter(o2))
            {
                return -1;
            }
            else
            {
                // Upper-casing both sides makes this case-insensitive: "li" vs "Wang" compares
                // "LI" with "WANG" and returns a negative value.
                return object1.getPinyin().toUpperCase().compareTo(object2.getPinyin().toUpperCase());
            }
        }

    }

    /**
     * 可以被其他人调用来比较两个ContactModel对象的ZH Comparator
     */
    private static class ContactModelZHComparator implements BaseContactModelComparator
    {

        public int compare(ContactItemViewModel object1, ContactItemViewModel object2)
        {
            // Only pyname is used here. An empty one sorts first, and two empty ones are equal.
            if (TextUtils.isEmpty(object1.pyname) && TextUtils.isEmpty(object2.pyname))
            {
                return 0;
            }
            else if (TextUtils.isEmpty(object1.pyname))
            {
                return -1;
            }
            else if (TextUtils.isEmpty(object2.pyname))
            {
                return 1;
            }

            char o1 = object1.pyname.toUpperCase(Locale.ROOT).charAt(0);
            char o2 = object2.pyname.toUpperCase(Locale.ROOT).charAt(0);
            // Logs both keys on every comparison made during a sort.
            Trace.T("object1: " + object1.pyname + ": " + object2.pyname);
            // Letter-initial keys come first here: "an" vs "#1" returns -1.
            if (isLetter(o1) && !isLetter(o2))
            {
                return -1;
            }
            else if (!isLetter(o1) && isLetter(o2))
            {
                return 1;
            }
            else
            {
                return object1.pyname.toUpperCase().compareTo(object2.pyname.toUpperCase());
            }
        }
    }

    /**
     * 基本的ContactModel Comparator
     */
    public interface BaseContactModelComparator extends Comparator<ContactItemViewModel>
    {

    }

    /**
     * 可以被其他人调用来比较两个TContact对象的EN Comparator，比较displayname
     */
    private static class ContactENComparator implements BaseContactComparator
    {

        public int compare(TContact object1, TContact object2)
        {
            // Unlike the other comparators, an empty display name sorts last: an empty object1
            // returns 1.
            if (TextUtils.isEmpty(object1.getDisplayName()) && TextUtils.isEmpty(object2.getDisplayName()))
            {
                return 0;
            }
            else if (TextUtils.isEmpty(object1.getDisplayName()))
            {
                return 1;
            }
            else if (TextUtils.isEmpty(object2.getDisplayName()))
            {
                return -1;
            }
            char o1 = object1.getDisplayName().toUpperCase(Locale.ROOT).charAt(0);
            char o2 = object2.getDisplayName().toUpperCase(Locale.ROOT).charAt(0);
            // Letter-initial names first: "Bob" vs "9x" returns -1. Two letters or two non-letters
            // fall through to the upper-cased comparison.
            if (isLetter(o1) && !isLetter(o2))
            {
                return -1;
            }
            else if (!isLetter(o1) && isLetter(o2))
            {
                return 1;
            }
            else
            {
                return object1.getDisplayName().toUpperCase().compareTo(object2.getDisplayName().toUpperCase());
            }
        }

    }

    /**
     * 可以用来比较两个字符串的Comparator
     */
    public static class ENComparator implements Comparator<String>
    {
        /**
         * Instances can be created only inside CommonComparator, such as englishComparator.
         */
        private ENComparator()
        {
        }

        public int compare(String object1, String object2)
        {
            if (TextUtils.isEmpty(object1) && TextUtils.isEmpty(object2))
            {
                return 0;
            }
            else if (TextUtils.isEmpty(object1))
            {
                return -1;
            }
            else if (TextUtils.isEmpty(object2))
            {
                return 1;
            }

            char o1 = object1.toUpperCase(Locale.ROOT).charAt(0);
            char o2 = object2.toUpperCase(Locale.ROOT).charAt(0);
            // A leading '!' outranks letters and all other characters. When both keys start with
            // '!', the comparison falls through to the later checks.
            if ((o1 == '!') && (o2 != '!'))
            {
                return -1;
            }
            else if ((o1 != '!') && (o2 == '!'))
            {
                return 1;
            }

            if (isLetter(o1) && !isLetter(o2))
            {
                return -1;
            }
            else if (!isLetter(o1) && isLetter(o2))
            {
                return 1;
            }
            else
            {
                // Case-sensitive: "apple" vs "Banana" returns a positive value, since 'a' (97)
                // minus 'B' (66) is 31.
                return object1.compareTo(object2);
            }
        }

    }

    /**
     * ASCII letters only; accented Latin and CJK characters count as non-letters.
     */
    public static boolean isLetter(char ch)
    {
        return ((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z'));
    }
}
