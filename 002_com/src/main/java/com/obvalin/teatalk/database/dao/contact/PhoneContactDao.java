/*
 * Reads and writes phonebook contact rows of the rcs_contact table
 * (RCSContactDataTable.CONTENT_URI) through InnerProvider, turning rows into TContact or
 * PhoneBookContact objects. Most public methods check InnerProvider.local_query() first and return
 * null, an empty map or nothing when it is false. Mobile lookups share one scheme: the
 * last-seven-character key from getShortMobile narrows rows in SQL via mobile_num_short, and
 * isSameMobile then keeps only rows where one full number ends with the other. insertOrUpdate
 * builds on this through updateValue and getDataByMobileNum, inserting only when no row matches.
 * Bulk writes use InnerProvider.fastInsert with a callback that binds and runs one prepared
 * statement per contact.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.api.utils.pinyin.ChineseToPinyinResource;
import com.obvalin.teatalk.database.table.contact.RCSContactDataTable;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.contacts.PhoneBookContact;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteStatement;

/**
 * 电话本的联系人列表
 */
public class PhoneContactDao {
    private static Uri getTableUri() {
        return RCSContactDataTable.CONTENT_URI;
    }

    /**
     * Keeps at most the last seven characters, the form stored in mobile_num_short and matched by
     * the lookups; e.g. "13812345678" gives "2345678", while "12345", "" and null come back
     * unchanged.
     */
    private static String getShortMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        if (mobile.length() > 7) {
            mobile = mobile.substring(mobile.length() - 7, mobile.length());
        }
        return mobile;
    }

    /**
     * Each row is mapped by convertCursorToList, which also parses online status from rcs_data.
     * This returns null rather than an empty list when local_query() is false, and it is the
     * method that PhoneContactDao$$Aidl's dispatcher calls.
     */
    public static List<TContact> getAllData() {
        if (InnerProvider.local_query()) {
            ArrayList<TContact> list = new ArrayList<TContact>();
            // 去除个人帐号
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "contact_id !=?", new String[] {
                        "-1"
                    }, null);
            if (cursor != null) {
                convertCursorToList(list, cursor);
                cursor.close();
            }
            Trace.T(list.size());
            return list;
        } else {
            return null;
        }
    }

	/**
	 * Reads only four columns by raw SQL and keys the map by contact id, so when two rows share a
	 * contact id the later row overwrites the earlier one.
	 */
	public static Map<Long, PhoneBookContact> readPhoneBooks() {
        Map<Long, PhoneBookContact> result = new HashMap<Long, PhoneBookContact>();
        if (!InnerProvider.local_query()) {
            Trace.T("error");
            return result;
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("SELECT ")
        .append("user_id")
        .append(",")
            .append("mobile_num")
        .append(",")
        .append("phone_book_name")
        .append(",")
        .append("contact_id")
        .append(" FROM ")
        .append("rcs_contact")
        .append(" WHERE ")
            .append("contact_id")
        .append("!=-1");
        Cursor cursor = InnerProvider.rawQuery(getTableUri(), sBuilder.toString());
        if (cursor == null) {
            return result;
        }
        // Columns are read by position, so indexes 0 to 3 must follow the SELECT order user_id,
        // mobile_num, phone_book_name, contact_id.
        while (cursor.moveToNext()) {
            PhoneBookContact contact = new PhoneBookContact();
            contact.userId = cursor.getLong(0);
            contact.mobile = cursor.getString(1);
            contact.name = cursor.getString(2);
            contact.contactId = cursor.getLong(3);
            result.put(contact.contactId, contact);
        }
        cursor.close();
        return result;
    }

    /**
     * Inserts each contact as a new row without checking local_query(). The SQL binds seven
     * placeholders and fixes active_status and user_id at 0.
     */
    public static void fastInsertPhoneBooks(final List<PhoneBookContact> contacts) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("INSERT INTO ")
                .append("rcs_contact")
                .append(" (")
                .append("contact_id")
                .append(",")
                .append("mobile_num")
                .append(",")
                .append("phone_book_name")
                .append(",")
                .append("phone_book_data")
                .append(",")
                .append("is_black")
                .append(",")
                .append("phone_book_pinyin")
                .append(",")
                .append("mobile_num_short")
                .append(",")
                .append("active_status")
                .append(",")
                .append("user_id")
                .append(")")
                .append("  VALUES (?, ?, ?, ?, ?, ?, ?, 0, 0)");
        InnerProvider.fastInsert(getTableUri(), sBuilder.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement insert) {
                int size = contacts.size();
                for(int i = 0; i < size; i++){
                    final PhoneBookContact phoneBookContact = contacts.get(i);
                    insert.bindLong(1, phoneBookContact.contactId);
                    // Null mobile and name are stored as empty strings. The pinyin column is
                    // derived from the name and the short-mobile column from the mobile, so these
                    // derived columns match what insertOrUpdate computes.
                    insert.bindString(2, phoneBookContact.mobile == null ? "" : phoneBookContact.mobile);
                    insert.bindString(3, phoneBookContact.name == null ? "" : phoneBookContact.name);
                    insert.bindBlob(4, phoneBookContact.bytes);
                    insert.bindLong(5, phoneBookContact.isBlack ? 1 : 0);
                    insert.bindString(6, phoneBookContact.name == null ? "" : ChineseToPinyinResource.getInstance().getPinYin(phoneBookContact.name));
                    insert.bindString(7, phoneBookContact.mobile == null ? "" : getShortMobile(phoneBookContact.mobile));
                    insert.execute();
                    insert.clearBindings();
                }
            }
        });
    }

    /**
     * Deletes every row whose contact_id matches a contact in the list, reusing the fastInsert
     * callback path to run a DELETE once per contact. The local_query() check comes after the SQL
     * is built, and an empty list deletes nothing.
     */
    public static void removeAll(List<PhoneBookContact> contacts) {

        final List<PhoneBookContact> all = contacts;
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("DELETE FROM ")
                .append("rcs_contact")
                .append(" WHERE ")
                .append("contact_id")
                .append("=? ");

        if (!InnerProvider.local_query()) {
            Trace.T("error");
            return;
        }

        InnerProvider.fastInsert(getTableUri(), sBuilder.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement insert) {
                int size = all.size();
                for(int i =0; i < size; i++){
                    final PhoneBookContact phoneBookContact = all.get(i);
                    insert.bindLong(1, phoneBookContact.contactId);
                    insert.executeUpdateDelete();
                    insert.clearBindings();
                }
            }
        });
    }

    /**
     * SQL narrows the rows by the last seven characters, then the loop keeps only rows whose full
     * mobile_num suffix-matches mMobilenum; returns null when local_query() is false.
     */
    private static ArrayList<TContact> getDataByMobileNum(ContentResolver cr,
            String mMobilenum) {
		if (InnerProvider.local_query()) {
            ArrayList<TContact> list = new ArrayList<TContact>();
            // 去除个人帐号
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "mobile_num_short =? and "
                            + "contact_id !=?", new String[] { getShortMobile(mMobilenum), "-1" }, null);
            if (cursor != null) {
                convertCursorToList(list, cursor);
                cursor.close();
            }
            // Walking backwards means a removal does not shift entries still to be checked.
            // Example: mMobilenum "13812345678" gives key "2345678"; a row "+8613812345678" stays,
            // while a row "13912345678" shares the key but is removed.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!isSameMobile(list.get(i).getMobileNum(), mMobilenum)) {
                    list.remove(i);
                }
            }
            Trace.T(list.size());
            return list;
        } else {
            return null;
        }
    }

    /**
     * An empty mobile returns without writing. cv is changed in place: when it carries mobile_num,
     * mobile_num_short is added from that value, not from mMobilenum, so later lookups can find
     * the row. If updateValue finds no matching row, the same values are inserted as a new row.
     */
    public static void insertOrUpdate(ContentResolver cr,
            ContentValues cv, String mMobilenum) {
		if (InnerProvider.local_query()) {
			if (TextUtils.isEmpty(mMobilenum)) {
				return;
			}
            Trace.T(mMobilenum);
            if (cv.containsKey("mobile_num")) {
                cv.put("mobile_num_short",
                        getShortMobile(cv.getAsString("mobile_num")));
            }
            boolean result = updateValue(cr, cv, mMobilenum);
            if (!result) {
                InnerProvider.insert(RCSContactDataTable.CONTENT_URI, cv);
            }
        } else {
            Trace.F("error");
		}
	}

    /**
     * Returns the phone_book_name of the first row whose full number suffix-matches mobile. It
     * returns null when local_query() is false, when mobile is empty or when no row matches.
     */
    public static String getPhoneBookName(String mobile) {
        String res = null;
        // 去除个人帐号
        if (InnerProvider.local_query() && !TextUtils.isEmpty(mobile)) {
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "mobile_num_short =? and "
                            + "contact_id !=?", new String[] { getShortMobile(mobile), "-1" }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (isSameMobile(cursor.getString(cursor.getColumnIndex("mobile_num")), mobile)) {
                        res = cursor.getString(cursor.getColumnIndex("phone_book_name"));
                        break;
                    } else {
                        continue;
                    }
                }
                cursor.close();
            }
        }
        return res;
	}

    private static boolean updateValue(ContentResolver cr,
            ContentValues cv, String mMobilenum) {
		if (InnerProvider.local_query()) {
            Trace.T(mMobilenum);
            // getDataByMobileNum cannot return null here because the same local_query() check has
            // already passed.
            final List<TContact> list = getDataByMobileNum(cr, mMobilenum);
            if (list.size() == 0) {
                return false;
            }
            // Each matched contact triggers an update of rows whose mobile_num equals that
            // contact's stored number exactly, so numbers stored in different forms are each
            // updated by their own pass; rows with contact_id -1 stay untouched.
            for (TContact contact : list) {
                InnerProvider.update(RCSContactDataTable.CONTENT_URI, cv,
                        "mobile_num"
                                + " =? and " + "contact_id"
                                + " !=?",
                        new String[] {
                                contact.getMobileNum(), "-1"
                        });
            }
            // true means at least one row matched before the updates, not that the updates changed
            // any row.
            return true;
        } else {
            Trace.F("error");
            return false;
		}
	}

    /**
     * Column indexes are looked up once before the loop. Pinyin comes from phone_book_pinyin. The
     * raw rcs_data blob is both stored on the contact and parsed for online status.
     */
    private static void convertCursorToList(ArrayList<TContact> list, Cursor cursor) {
        final int contactIdColum = cursor.getColumnIndex("contact_id");
        final int mobileNumColumn = cursor.getColumnIndex("mobile_num");
        final int userIdColumn = cursor.getColumnIndex("user_id");
        final int rcsNameColumn = cursor.getColumnIndex("rcs_name");
        final int rcsAvatarIdColumn = cursor.getColumnIndex("rcs_avatar");
        final int phoneBookNameColumn = cursor.getColumnIndex("phone_book_name");
        final int activeStatusColumn = cursor.getColumnIndex("active_status");
        final int isBlackColumn = cursor.getColumnIndex("is_black");
        final int rcsDataColumn = cursor.getColumnIndex("rcs_data");
        final int phoneBookDataColumn = cursor.getColumnIndex("phone_book_data");
        final int rcsPinyinColumn = cursor.getColumnIndex("rcs_pinyin");
        final int phoneBookPinyinColumn = cursor.getColumnIndex("phone_book_pinyin");
        while (cursor.moveToNext()) {
            TContact contact = new TContact();
            contact.setContactId(cursor.getLong(contactIdColum));
            contact.setMobileNum(cursor.getString(mobileNumColumn));
            contact.setUserId(cursor.getLong(userIdColumn));
            contact.setRcsName(cursor.getString(rcsNameColumn));
            contact.setRcsAvatarId(cursor.getString(rcsAvatarIdColumn));
            contact.setPhonebookName(cursor.getString(phoneBookNameColumn));
            contact.setActiveStatus(cursor.getInt(activeStatusColumn));
            contact.setBlack(cursor.getInt(isBlackColumn) == 1);
            contact.setPinyin(cursor.getString(phoneBookPinyinColumn));
            contact.setRcsData(cursor.getBlob(rcsDataColumn));

            TUser rcsUser = new TUser();
            rcsUser.setUserId(contact.getUserId());
            // A TUser is built only to parse the rcs_data card, and a null blob skips the parse.
            // Any exception is caught, so one bad blob leaves that contact without online status
            // instead of aborting the whole list.
            try {
                byte[] rcsCardBytes = cursor.getBlob(cursor
                        .getColumnIndex("rcs_data"));
                if (rcsCardBytes != null) {
                    rcsUser.parseRcsCardFromServer(rcsCardBytes);
                    contact.setOnLineStatus(rcsUser.getOnLineStatus());
                }
            }catch (Exception e){
                Trace.T("parseRcsCardFromServer error:" +( e.getMessage() == null ? "null" : e.getMessage()));
            }
            list.add(contact);
        }
    }

    /**
     * Maps rows as convertCursorToList does, except that the rcs_data and phone_book_data blobs
     * both go to setInnerData instead of setRcsData; the rcs_data card is still parsed for online
     * status.
     */
    private static void convertCursorToListNoParse(ArrayList<TContact> list, Cursor cursor) {
        Trace.T("convertCursorToListNoParse");
        final int contactIdColum = cursor.getColumnIndex("contact_id");
        final int mobileNumColumn = cursor.getColumnIndex("mobile_num");
        final int userIdColumn = cursor.getColumnIndex("user_id");
        final int rcsNameColumn = cursor.getColumnIndex("rcs_name");
        final int rcsAvatarIdColumn = cursor.getColumnIndex("rcs_avatar");
        final int phoneBookNameColumn = cursor.getColumnIndex("phone_book_name");
        final int activeStatusColumn = cursor.getColumnIndex("active_status");
        final int isBlackColumn = cursor.getColumnIndex("is_black");
        final int rcsDataColumn = cursor.getColumnIndex("rcs_data");
        final int phoneBookDataColumn = cursor.getColumnIndex("phone_book_data");
        final int rcsPinyinColumn = cursor.getColumnIndex("rcs_pinyin");
        final int phoneBookPinyinColumn = cursor.getColumnIndex("phone_book_pinyin");
        while (cursor.moveToNext()) {
            Trace.T("rcsNameColumn"+ cursor.getString(rcsNameColumn));
            TContact contact = new TContact();
            contact.setContactId(cursor.getLong(contactIdColum));
            contact.setMobileNum(cursor.getString(mobileNumColumn));
            contact.setUserId(cursor.getLong(userIdColumn));
            contact.setRcsName(cursor.getString(rcsNameColumn));
            contact.setRcsAvatarId(cursor.getString(rcsAvatarIdColumn));
            contact.setPhonebookName(cursor.getString(phoneBookNameColumn));
            contact.setActiveStatus(cursor.getInt(activeStatusColumn));
            contact.setBlack(cursor.getInt(isBlackColumn) == 1);
            contact.setPinyin(cursor.getString(phoneBookPinyinColumn));
            contact.setInnerData(cursor.getBlob(rcsDataColumn), cursor.getBlob(phoneBookDataColumn));
            TUser rcsUser = new TUser();
            rcsUser.setUserId(contact.getUserId());
            try {
                byte[] rcsCardBytes = cursor.getBlob(cursor.getColumnIndex("rcs_data"));
                if (rcsCardBytes != null) {
                    rcsUser.parseRcsCardFromServer(rcsCardBytes);
                    contact.setOnLineStatus(rcsUser.getOnLineStatus());
                }
            }catch (Exception e){
                Trace.T("parseRcsCardFromServer error:" +( e.getMessage() == null ? "null" : e.getMessage()));
            }
            list.add(contact);
        }
    }

    /**
     * Matches contact_id exactly and, unlike the mobile lookups, does not exclude -1; returns null
     * when local_query() is false.
     */
    public static ArrayList<TContact> getDataByContactIdNoParse(long contactId) {
        if (InnerProvider.local_query()) {
            ArrayList<TContact> list = new ArrayList<TContact>();
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "contact_id =? ", new String[] {String.valueOf(contactId)},
                    null);
            if (cursor != null) {
                convertCursorToListNoParse(list, cursor);
                cursor.close();
            }
            Trace.T(list.size());
            return list;
        } else {
            Trace.F("error");
            return null;
        }
    }

    /**
     * True when either number ends with the other, so prefixed and bare forms match:
     * "+8613812345678" and "13812345678" give true, and identical strings match too. A null or
     * empty side gives false.
     */
    private static boolean isSameMobile(String mao, String yuan) {
        if (TextUtils.isEmpty(mao) || TextUtils.isEmpty(yuan)) {
            return false;
        } else {
            if (mao.endsWith(yuan) || yuan.endsWith(mao)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
