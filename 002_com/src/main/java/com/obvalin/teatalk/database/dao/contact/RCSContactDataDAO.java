/*
 * Reads and writes the rcs_contact table through InnerProvider, converting rows into TContact and
 * TUser objects and turning caller data into ContentValues or batched SQL statements. Most queries
 * and updates target the row whose contact_id is -1 for a given user_id. Nearly every method first
 * checks InnerProvider.local_query(). When it is false, most methods log through Trace.F and
 * return false, null or nothing. getDataByUserId instead asks the AIDL manager from RCSAppContext.
 * Three private converters share one column-to-TContact mapping and differ in whether they parse
 * the rcs_data blob, load remark names, or fill a list versus a map keyed by user id.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.android.api.utils.pinyin.ChineseToPinyinResource;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.database.table.contact.RCSContactDataTable;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalk.model.sync.TUser;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Holds only static methods and the log tag, so callers use it without an instance; every method
 * depends on InnerProvider and DBUserProvider already being able to reach the user database.
 */
public class RCSContactDataDAO {
    /** Name of this class */
    public static String TAG = "RCSContactDataDAO";
    
    /**
     * 电话号码简单校验
     * @param mobile 待检测的电话号码
     * @return 是否经过检测
     */
    private static boolean simpleCheckMobile(String mobile) {
        // A null or empty number fails at once, before charAt(0) could throw.
        if (mobile == null || mobile.length() == 0) {
            return false;
        }
        char firstC = mobile.charAt(0);
        // Only the first character is checked: "+8613812345678" and "138abc" both pass, while
        // "abc" and " 138" fail.
        if (firstC == '+' || Character.isDigit(firstC)) {
            return true;
        }
        return false;
    }
    
    /**
     * Overwrites the card columns of the user's contact_id -1 row; the resolver and table
     * arguments are not used, since the write always goes to RCSContactDataTable.CONTENT_URI.
     */
    public static boolean updateRCSCard(ContentResolver resolver, String table, long userId, String mobileNum, String name, String avatar, byte[] binary) {
        if (InnerProvider.local_query()) {
            // The where clause matches only the card row, so phone-book rows for the same user
            // keep their own values.
            String where = "user_id =? and contact_id =?";
            String[] whereArgs = new String[] {
                    String.valueOf(userId), "-1"
            };
            // 基本信息
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("rcs_data", binary);
            values.put("rcs_name", name);
            values.put("rcs_avatar", avatar);
            values.put("active_status", 1);
            values.put("mobile_num", mobileNum);
            // The short number is derived from mobileNum in the same write, so the two columns
            // cannot drift apart.
            values.put("mobile_num_short", getShortMobile(mobileNum));
            // Pinyin is computed only for a non-empty name; otherwise the column is set to NULL so
            // a stale pinyin from an earlier name does not remain.
            if (!TextUtils.isEmpty(name)) {
                values.put("rcs_pinyin", ChineseToPinyinResource.getInstance().getPinYin(name));
            } else {
                values.putNull("rcs_pinyin");
            }
            // The update inserts nothing: if no card row exists, ret is 0 and the method returns
            // false, so callers must insert through insertRCSData or insertOrUpdate.
            int ret = InnerProvider.update(RCSContactDataTable.CONTENT_URI, values, where, whereArgs);
            Trace.T("return:" + ret + " id:" + userId + " mobile:" + mobileNum + " values" + values.toString());
            return ret > 0;
        } else {

            // When the local_query gate is closed, nothing is written, and the method returns
            // false just as it does for a missing row.
            Trace.F("error");
        }
        return false;
    }

    /**
     * Keeps the last seven characters of a longer number, for example "+8613812345678" (14 chars)
     * gives substring(7, 14) = "2345678"; numbers of seven characters or fewer, empty strings and
     * null come back unchanged.
     */
    private static String getShortMobile(String mobileNum) {
        // TextUtils.isEmpty covers null as well, so the length check never runs on a null string.
        if (!TextUtils.isEmpty(mobileNum) && mobileNum.length() > 7) {
            return mobileNum.substring(mobileNum.length() - 7, mobileNum.length());
        }
        return mobileNum;
    }

    /**
     * Inserts a new active card row, always with active_status 1, and fills the same derived
     * columns as updateRCSCard; contact_id is not set here.
     */
    public static void insertRCSData(ContentResolver resolver, long userId, String mobileNum, String name, String avatar, byte[] binary) {
        if (InnerProvider.local_query()) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("active_status", 1);
            values.put("mobile_num", mobileNum);
            values.put("mobile_num_short", getShortMobile(mobileNum));
            values.put("rcs_data", binary);
            values.put("rcs_name", name);
            if (!TextUtils.isEmpty(name)) {
                values.put("rcs_pinyin", ChineseToPinyinResource.getInstance().getPinYin(name));
            } else {
                values.putNull("rcs_pinyin");
            }
            values.put("rcs_avatar", avatar);
            Trace.T(values.toString());
            // The insert runs without first checking for an existing row, so calling this for a
            // user who already has one can add a second row, depending on the table's constraints.
            InnerProvider.insert(RCSContactDataTable.CONTENT_URI, values);
            // The three reads after the insert only feed log output: the row count, then the
            // stored rcs_name when exactly one row matched.
            Trace.T("getDataByUserIdNoParse" + getDataByUserIdNoParse(userId).size());
            if(getDataByUserIdNoParse(userId).size() == 1){
                Trace.T("getDataByUserIdNoParse" + getDataByUserIdNoParse(userId).get(0).getRcsName());
            }
        } else {
            Trace.F("error");
        }
    }

    /**
     * Unlike most writers here, the where clause has no contact_id condition, so every row for the
     * user, card and phone-book alike, gets the new avatar.
     */
    public static void updateAvatarId(ContentResolver resolver, long userId, String avatarId) {
        if (InnerProvider.local_query()) {
            Trace.T(userId);
            ContentValues values = new ContentValues();
            values.put("rcs_avatar", avatarId);
            InnerProvider.update(RCSContactDataTable.CONTENT_URI, values, "user_id =? ",
                    new String[] {
                        String.valueOf(userId)
            });
        } else {
            Trace.F("error");
        }
    }
    
    /**
     * Fills the caller's map with every card row. The LEFT JOIN keeps users who have no
     * social_contact entry; their remark name then reads as null and becomes "".
     */
    public static void getAllDataMap(Map<Long, TContact> map, boolean needCover) {
        Uri uri = DBUserProvider.getDataBaseUri("rcs_contact");
        // USING(user_id) merges the join key into one column, so convertCursorToMap finds a single
        // user_id index.
        String sql = "SELECT * FROM rcs_contact"
                + " LEFT JOIN social_contact"
                + " USING(user_id)"
                + " WHERE contact_id =-1";
        Cursor cursor = InnerProvider.rawQuery(uri, sql);
        if (cursor != null) {
            // needCover is passed through: with false, users already in the map keep their
            // existing TContact objects.
            convertCursorToMap(map, needCover, cursor);
            cursor.close();
        }
    }
    
    /**
     * 将cursor中保存的contact列表解析，并保存到dstList中
     * @param dstList 保存结果用的列表
     * @param cursor 数据库查询语句取得的cursor
     */
    private static void convertCursorToList(ArrayList<TContact> dstList, Cursor cursor) {
        // Column indexes are looked up once before the loop, so each row is read by position.
        int contact_idIdx = cursor.getColumnIndex("contact_id");
        int mobile_numIdx = cursor.getColumnIndex("mobile_num");
        int user_idIdx = cursor.getColumnIndex("user_id");
        int rcs_nameIdx = cursor.getColumnIndex("rcs_name");
        int rcs_avatar_idIdx = cursor.getColumnIndex("rcs_avatar");
        int phone_book_nameIdx = cursor.getColumnIndex("phone_book_name");
        int active_statusIdx = cursor.getColumnIndex("active_status");
        int is_blackIdx = cursor.getColumnIndex("is_black");
        int inner_dataIdx = cursor.getColumnIndex("rcs_data");
        int phonebook_dataIdx = cursor.getColumnIndex("phone_book_data");
        int rcs_pinyinIdx = cursor.getColumnIndex("rcs_pinyin");
        int phone_book_pinyinIdx = cursor.getColumnIndex("phone_book_pinyin");
        // Builds one TContact per row in cursor order; the caller owns the cursor and closes it
        // afterwards.
        while (cursor.moveToNext()) {
            TContact contact = new TContact();
            contact.setContactId(cursor.getLong(contact_idIdx));
            contact.setMobileNum(cursor.getString(mobile_numIdx));
            contact.setUserId(cursor.getLong(user_idIdx));
            contact.setRcsName(cursor.getString(rcs_nameIdx));
            contact.setRcsAvatarId(cursor.getString(rcs_avatar_idIdx));
            contact.setPhonebookName(cursor.getString(phone_book_nameIdx));
            contact.setActiveStatus(cursor.getInt(active_statusIdx));
            contact.setBlack(cursor.getInt(is_blackIdx) == 1);
            // 拼音
            contact.setPinyin(cursor.getString(phone_book_pinyinIdx));
            // 保存原始二进制数据，以便之后重新解析
            contact.setRcsData(cursor.getBlob(inner_dataIdx));
            // The temporary TUser exists only to parse rcs_data and copy the online status onto
            // the contact.
            TUser user = new TUser();
            user.setUserId(contact.getUserId());
            // A blob that fails to parse is logged and swallowed, so the contact is still added,
            // only without an online status.
            try {
                // 这里如果数据库中的二进制是不合法的，将抛出异常
                byte[] binaryData = cursor.getBlob(cursor.getColumnIndex("rcs_data"));
                if (binaryData != null) {
                    user.parseRcsCardFromServer(binaryData);
                    contact.setOnLineStatus(user.getOnLineStatus());
                }
            } catch (Exception ex) {
                Trace.T("parseRcsCardFromServer error:"
                        + (ex.getMessage() == null ? "null" : ex.getMessage()));
            }
            // Rows are appended without checking for duplicates, so two rows for one user produce
            // two entries.
            dstList.add(contact);
        }
    }
    
    /**
     * 将cursor中保存的contact列表解析(不解析二进制数据)，并保存到dstList中
     * @param dstList 保存结果用的列表
     * @param cursor 数据库查询语句取得的cursor
     * @see convertCursorToList
     */
    private static void convertCursorToListNoParse(ArrayList<TContact> dstList, Cursor cursor) {
        Trace.T("convertCursorToListNoParse");
        int contact_idIdx = cursor.getColumnIndex("contact_id");
        int mobile_numIdx = cursor.getColumnIndex("mobile_num");
        int user_idIdx = cursor.getColumnIndex("user_id");
        int rcs_nameIdx = cursor.getColumnIndex("rcs_name");
        int rcs_avatar_idIdx = cursor.getColumnIndex("rcs_avatar");
        int phone_book_nameIdx = cursor.getColumnIndex("phone_book_name");
        int active_statusIdx = cursor.getColumnIndex("active_status");
        int is_blackIdx = cursor.getColumnIndex("is_black");
        int inner_dataIdx = cursor.getColumnIndex("rcs_data");
        int phonebook_dataIdx = cursor.getColumnIndex("phone_book_data");
        int phone_book_pinyinIdx = cursor.getColumnIndex("phone_book_pinyin");
        // Map<User_ID(long)->Remark_Name(String)> 保存用户Remark_Name的HashMap
        Map<Long, String> remarkNameMap = SocialContactDAO.getAllRemarkNameMap();
        String remarkName = "";
        // The remark-name map is loaded once before the loop rather than queried per row; a user
        // absent from it gets "" instead of null.
        while (cursor.moveToNext()) {
            TContact contact = new TContact();
            contact.setContactId(cursor.getLong(contact_idIdx));
            contact.setMobileNum(cursor.getString(mobile_numIdx));
            contact.setUserId(cursor.getLong(user_idIdx));
            contact.setRcsName(cursor.getString(rcs_nameIdx));
            contact.setRcsAvatarId(cursor.getString(rcs_avatar_idIdx));
            contact.setPhonebookName(cursor.getString(phone_book_nameIdx));
            contact.setActiveStatus(cursor.getInt(active_statusIdx));
            contact.setBlack(cursor.getInt(is_blackIdx) == 1);
            // 拼音
            contact.setPinyin(cursor.getString(phone_book_pinyinIdx));
            // Keeps both raw blobs, rcs_data and phone_book_data, on the contact without parsing
            // them, which is what makes this variant cheaper than convertCursorToList.
            contact.setInnerData(cursor.getBlob(inner_dataIdx), cursor.getBlob(phonebook_dataIdx));
            
            TUser user = new TUser();
            user.setUserId(contact.getUserId());
            // Map.get on a missing user id yields null, which the next line turns into "".
            remarkName = remarkNameMap.get(contact.getUserId());
            remarkName = remarkName == null ? "" : remarkName;
            contact.setRemarkName(remarkName);
            dstList.add(contact);
        }
    }
    
    /**
     * 根据用户id，获取用户联系人信息
     * @param resolver ContentResolver
     * @param userId  用户id
     * @return 执行结果，正常情况下为TUser，否则为空
     */
    public static TUser getContactByUserId(ContentResolver resolver, long userId) {
        // Returns null when the gate is closed, when no card row with non-null rcs_data exists, or
        // when the local_query check fails; result is used only in the log line.
        if (InnerProvider.local_query()) {
            boolean result = false;
            TUser user = null;
            // 查询联系人信息
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "user_id =? AND contact_id =? AND rcs_data IS NOT NULL",
                    new String[] { 
                        String.valueOf(userId), "-1"
                }, null);
            // Only the first matching row is used, even if the query returns more.
            if (cursor != null) {
                // 联系人
                try {
                // The try/finally closes the cursor on every path, including when parsing throws.
                if (cursor.moveToNext()) {
                    byte[] binary = cursor.getBlob(cursor.getColumnIndex("rcs_data"));
                    user = new TUser();
                    user.setUserId(userId);
                    // A parse exception is not caught here, so it reaches the caller after the
                    // finally block has closed the cursor.
                    user.parseRcsCardFromServer(binary);
                    result = true;
                }
                } finally {
                cursor.close();
                }
            }
            // The log records whether a user was built; a null user and result false go together.
            Trace.T(userId + " " + result);
            return user;
        } else {
            Trace.F("error");
            return null;
        }
    }
    
    /**
     * 根据用户id，获取用户联系人信息详细信息
     * @param resolver ContentResolver
     * @param userId 用户id
     * @return ListTContact 联系人列表
     * */
    private static ArrayList<TContact> getDataByUserId(ContentResolver resolver, long userId) {
        // Returns only the user's contact_id -1 rows, each with its rcs_data parsed for the online
        // status; with the gate closed, the AIDL manager's result is returned instead, and it may
        // be null.
        if (InnerProvider.local_query()) {
            ArrayList<TContact> contactList = new ArrayList<TContact>();
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "user_id =? and contact_id =?",
                    new String[] { String.valueOf(userId), "-1"}, null);
            if (cursor != null) {
                convertCursorToList(contactList, cursor);
                cursor.close();
            }
            Trace.T(contactList.size());
            return contactList;
        } else {
            // The cast assumes the AIDL call returns an ArrayList; another List type would throw
            // ClassCastException here.
            ArrayList<TContact> arrayList = (ArrayList<TContact>) RCSAppContext.getInstance().getAidlManager()
                    .getDataByUserId(userId);
            return arrayList;
        }
    }

    public static void getDataByDummyUserId(List<Long> membersIdArrayList, Map<Long, TContact> map) {
        // Precondition: the list must be non-empty, since get(0) throws on an empty list. For ids
        // [5, 9, 12] the builder produces "(5,9,12)".
        StringBuilder idGroup = new StringBuilder("(" + String.valueOf(membersIdArrayList.get(0)));
        for (int i = 1; i < membersIdArrayList.size(); i++) {
            idGroup.append(",");
            idGroup.append(membersIdArrayList.get(i));
        }
        // The closing parenthesis finishes the IN list that is appended to the SQL below.
        idGroup.append(")");
        
        // 拼接sql语句
        String sql = "SELECT * FROM rcs_contact"
                + " LEFT JOIN social_contact"
                + " USING(user_id)"
                + " WHERE user_id IN " + idGroup
                + " AND contact_id =-1";
        Uri uri = DBUserProvider.getDataBaseUri("rcs_contact");
        // Matching rows overwrite existing map entries because needCover is true; ids with no card
        // row leave the map unchanged.
        Cursor cursor = InnerProvider.rawQuery(uri, sql);
        if (cursor != null) {
            convertCursorToMap(map, true, cursor);
            cursor.close();
        }
    }
    
    /**
     * 判断是否有contactId为-1的联系人
     * @param userId 用户id
     * @return 是否含有contactId为-1的联系人数据
     * */
    public static boolean hasContact(long userId) {
        // Unlike hasContactByUserId, this skips the local_query gate and relies on getCount rather
        // than moving the cursor.
        boolean result = false;
        Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI,
                null,
                "user_id =? and contact_id =?",
                new String[] { String.valueOf(userId), "-1" }, null);
        if (cursor != null) {
            // Any number of matching rows, one or more, yields true.
            result = cursor.getCount() > 0 ? true : false;
            cursor.close();
        }
        return result;
    }
    
    /**
     * 根据用户id，获取用户联系人信息详细信息(不解析RCS二进制数据)
     * @param userId 用户id
     * @return ListTContact 联系人列表
     * @see getDataByUserId
     * */
    public static ArrayList<TContact> getDataByUserIdNoParse(long userId) {
        // Lightweight read of the user's card rows with remark names and raw blobs. Unlike
        // getDataByUserId, it returns null when the gate is closed rather than falling back to
        // AIDL.
        if (InnerProvider.local_query()) {
            ArrayList<TContact> contactList = new ArrayList<TContact>();
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "user_id =? and contact_id =?",
                    new String[] { String.valueOf(userId), "-1" }, null);
            
            if (cursor != null) {
                convertCursorToListNoParse(contactList, cursor);
                cursor.close();
            }
            Trace.T(contactList.size());
            return contactList;
        } else {
            return null;
        }
    }
    
    /**
     * 获取黑名单列表
     * @param resolver ContentResolver
     * @return ArrayListLong 返回黑名单列表
     */
    public static ArrayList<Long> getBlackList(ContentResolver resolver) {
        // Returns the contact_id values, not user ids, of every row flagged is_black = 1. The
        // result is an empty list when the query yields no cursor and null when the gate is
        // closed.
        if (InnerProvider.local_query()) {
            ArrayList<Long> blackList = new ArrayList<Long>();
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI,
                    new String[] { "contact_id" },
                    "is_black =? ",
                    new String[] { "1" }, null);
            if (cursor == null) {
                return blackList;
            }
            while (cursor.moveToNext()) {
                // Index 0 is valid because the projection asks for the single contact_id column.
                blackList.add(cursor.getLong(0));
            }
            cursor.close();
            Trace.T(blackList);
            return blackList;
        } else {
            return null;
        }
    }
    
    /**
     * 根据用户id，获取用户联系人信息(只返回一条)
     * @param resolver ContentResolver
     * @param userId 用户id
     * @return TContact 联系人
     */
    public static TContact getSingleDataByUserId(ContentResolver resolver, long userId) {
        // Relies on getDataByUserId and takes its first element; it returns null when that list is
        // null or empty.
        List<TContact> contactList = getDataByUserId(resolver, userId);
        if (contactList != null && contactList.size() > 0) {
            return contactList.get(0);
        } else {
            return null;
        }
    }
    
    /**
     * 通过userId更新或插入数据
     * @param resolver ContentResolver
     * @param contentValues 相关数据
     * @param userId 用户id
     */
    public static void insertOrUpdate(ContentResolver resolver, ContentValues contentValues, long userId) {
        if (InnerProvider.local_query()) {
            // Non-positive user ids are ignored outright, so nothing is written for them.
            if (userId <= 0) {
                return;
            }
            // The caller's ContentValues is modified in place: mobile_num_short is added whenever
            // mobile_num is present, and that same object is later used for the insert.
            if (contentValues.containsKey("mobile_num")) {
                contentValues.put("mobile_num_short", getShortMobile(contentValues.getAsString("mobile_num")));
            }
            Trace.T((userId)+" "+contentValues.toString());
            // Update first, and insert only when no card row was changed; a closed gate already
            // returned before this point.
            boolean flag = updateValue(resolver, contentValues, userId);
            // The inserted row receives exactly the caller's values plus the short number, so any
            // contact_id for it must come from those values or the table.
            if (!flag) {
                InnerProvider.insert(RCSContactDataTable.CONTENT_URI, contentValues);
            }
        }
    }

    /**
     * Upserts a batch of card rows. names and portraits are read at the same index as members, so
     * both lists must be at least as long as members or get(i) throws.
     */
    public static void fastInsert(final List<Long> members, final List<String> names, final List<String> portraits) {
        Trace.T(members.size());
        StringBuilder sql = new StringBuilder();
        // The UPDATE touches only the contact_id -1 row and always sets active_status to 1 along
        // with the name and avatar.
        sql.append("UPDATE ").append("rcs_contact")
                .append(" SET ").append("rcs_name").append(" = ?, ")
                .append("active_status").append(" = 1, ")
                .append("rcs_avatar").append(" = ? ")
                .append(" WHERE ").append("user_id").append(" = ? and ")
                .append("contact_id").append(" = -1");
        
        // 需要插入数据
        final ArrayList<Long> inertIDs = new ArrayList<Long>();
        final ArrayList<String> inertNames = new ArrayList<String>();
        final ArrayList<String> inertPortraits = new ArrayList<String>();
        // The first pass runs one UPDATE per member and records the members whose update changed
        // no row. For example, with members [10, 20] where only 10 has a card row, 20 is collected
        // for insertion.
        InnerProvider.fastInsert(RCSContactDataTable.CONTENT_URI, sql.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement statement) {
                for (int i = 0; i < members.size(); i++) {
                    statement.bindString(1, names.get(i));
                    statement.bindString(2, portraits.get(i));
                    statement.bindLong(3, members.get(i));
                    // executeUpdateDelete returns the number of rows changed, so 0 means no card
                    // row exists for that user id.
                    int update = statement.executeUpdateDelete();
                    if (update <= 0) {
                        inertIDs.add(members.get(i));
                        inertNames.add(names.get(i));
                        inertPortraits.add(portraits.get(i));
                    }
                    // Bindings are cleared after each member so no value from one member carries
                    // over to the next.
                    statement.clearBindings();
                }
            }
        });

        // When every member was updated, the INSERT statement is never prepared.
        if (inertIDs.isEmpty()) {
            return;
        }
        Trace.T(inertIDs.size());
        sql = new StringBuilder();
        // The INSERT uses the same active_status of 1 and binds the parameters in the order
        // user_id, name, avatar.
        sql.append("INSERT INTO ").append("rcs_contact")
                .append(" (")
                .append("user_id").append(", ")
                .append("rcs_name").append(", ")
                .append("active_status").append(", ")
                .append("rcs_avatar").append(") VALUES (?, ?, 1, ?)");
        
        // The second pass runs only over the collected leftovers, so a member is never both
        // updated and inserted in one call.
        InnerProvider.fastInsert(RCSContactDataTable.CONTENT_URI, sql.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement statement) {
                for (int i = 0; i < inertIDs.size(); i++) {
                    statement.bindLong(1, inertIDs.get(i));
                    statement.bindString(2, inertNames.get(i));
                    statement.bindString(3, inertPortraits.get(i));
                    statement.execute();
                    statement.clearBindings();
                }
            }
        });
    }

    /**
     * Same two-pass upsert as the three-list version, except that rcs_avatar is neither set nor
     * changed; names must be at least as long as members.
     */
    public static void fastInsert(final List<Long> members, final List<String> names) {
        Trace.T(members.size());
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE ").append("rcs_contact")
                .append(" SET ").append("rcs_name").append(" = ?, ")
                .append("active_status").append(" = 1 ")
                .append(" WHERE ").append("user_id").append(" = ? and ")
                .append("contact_id").append(" = -1");
        
        // 需要插入数据
        final ArrayList<Long> inertIDs = new ArrayList<Long>();
        final ArrayList<String> inertNames = new ArrayList<String>();
        // Members whose UPDATE changes no row are collected in inertIDs and inertNames for the
        // INSERT pass.
        InnerProvider.fastInsert(RCSContactDataTable.CONTENT_URI, sql.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement statement) {
                for (int i = 0; i < members.size(); i++) {
                    statement.bindString(1, names.get(i));
                    statement.bindLong(2, members.get(i));
                    int update = statement.executeUpdateDelete();
                    if (update <= 0) {
                        inertIDs.add(members.get(i));
                        inertNames.add(names.get(i));
                    }
                    statement.clearBindings();
                }
            }
        });
        // Returns early when nothing needs inserting.
        if (inertIDs.isEmpty()) {
            return;
        }
        Trace.T(inertIDs.size());
        sql = new StringBuilder();
        sql.append("INSERT INTO ").append("rcs_contact")
                .append(" (")
                .append("user_id").append(", ")
                .append("rcs_name").append(", ")
                .append("active_status").append(") VALUES (?, ?, 1)");
        // Inserted rows get only user_id, rcs_name and active_status 1; other columns take the
        // table's defaults.
        InnerProvider.fastInsert(RCSContactDataTable.CONTENT_URI, sql.toString(), new InnerProvider.IFastInsert() {
            @Override
            public void onBind(SQLiteStatement statement) {
                for (int i = 0; i < inertIDs.size(); i++) {
                    statement.bindLong(1, inertIDs.get(i));
                    statement.bindString(2, inertNames.get(i));
                    statement.execute();
                    statement.clearBindings();
                }
            }
        });
    }

    @SuppressWarnings("unused")
    private static boolean updateValue(ContentResolver resolver,
                                       ContentValues contentValues,
                                       long userId) {
        // Writes the given values to the user's contact_id -1 row; insertOrUpdate uses the boolean
        // to decide whether to insert instead.
        if (InnerProvider.local_query()) {
            Trace.T(userId);
            int ret = InnerProvider.update(RCSContactDataTable.CONTENT_URI, contentValues,
                    "user_id =? and contact_id =?",
                    new String[] {  String.valueOf(userId), "-1"
            });
            // True means at least one row changed. Zero rows, or a closed gate, yields false.
            return ret > 0;
        } else {

            Trace.F("error");
        }
        return false;
    }
    
    /**
     * 根据id，判断是否有联系人
     * @param resolver ContentResolver
     * @param userId 联系人id
     * @return 是否有此联系人
     */
    public static boolean hasContactByUserId(ContentResolver resolver, long userId) {
        // Reports whether a card row exists, via moveToNext on the first result; a null cursor or
        // a closed gate gives false.
        if (InnerProvider.local_query()) {
            boolean flag = false;
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI, null,
                    "user_id=? and contact_id =?",
                    new String[] { String.valueOf(userId), "-1" }, null);
            if (cursor != null) {
                flag = cursor.moveToNext();
                cursor.close();
            }
            Trace.T(flag + "");
            return flag;
        } else {
            Trace.F("error");
            return false;
        }
    }
    
    /**
     * 清空黑名单
     * @param resolver ContentResolver
     */
    public static void clearBlackList(ContentResolver resolver) {
        // The null where clause resets is_black to 0 on every row in the table.
        if (InnerProvider.local_query()) {
            ContentValues values = new ContentValues();
            values.put("is_black", 0);
            InnerProvider.update(RCSContactDataTable.CONTENT_URI, values, null, null);
            Trace.T();
        } else {
            Trace.F("error");
        }
    }
    
    /**
     * 通过id，设置是否为黑名单
     * @param resolver ContentResolver
     * @param userId 联系人id
     * @param isBlack 是否为黑名单
     * @return 是否更新成功
     */
    public static boolean updateBlackStateByUserId(ContentResolver resolver, long userId, boolean isBlack) {
        // A userId of -1 acts as a wildcard and updates is_black on every row; any other id
        // updates all of that user's rows, whatever their contact_id.
        if (InnerProvider.local_query()) {
            boolean flag = false;
            ContentValues values = new ContentValues();
            values.put("is_black", isBlack ? 1 : 0);
            int update = 0;
            if (userId == -1) {
                update = InnerProvider.update(RCSContactDataTable.CONTENT_URI, values, null, null);
            } else {
                update = InnerProvider.update(RCSContactDataTable.CONTENT_URI,
                        values,
                        "user_id=?",
                        new String[] { String.valueOf(userId) });
            }
            // Returns true only when at least one row was changed, so an unknown user id gives
            // false.
            if (update > 0) {
                flag = true;
            }
            Trace.T(userId + " " + isBlack);
            return flag;
        } else {
            Trace.F("error");
            return false;
        }
    }
    
    /**
     * 更新DB中联系人的在线状态
     * @param resolver ContentResolver
     * @param userId 用户id
     * @param onLineStatus 在线状态
     */
    public static void updateOnlineStatus(ContentResolver resolver, long userId, byte onLineStatus) {
        // Read-modify-write of rcs_data: parse the first stored blob for the user, set the status
        // byte, serialize it, then write it back.
        if (InnerProvider.local_query()) {
            CinMessage contactMessage = null;
            // Rows without rcs_data are excluded, so a user with no stored card gets no update at
            // all.
            Cursor cursor = InnerProvider.query(RCSContactDataTable.CONTENT_URI,
                    null,
                    "user_id =? AND rcs_data IS NOT NULL",
                    new String[] { String.valueOf(userId) }, null);
            if (cursor != null) {
                try {
                if (cursor.moveToNext()) {
                    // CinMessageReader.parse exceptions are not caught here; the finally block
                    // still closes the cursor.
                    contactMessage = CinMessageReader.parse(cursor.getBlob(cursor.getColumnIndex("rcs_data")));
                    // An existing header with key (byte) -128 has its value replaced with the
                    // single status byte; otherwise a new header with that key is added.
                    if (contactMessage.containsHeader((byte) -128)) {
                        contactMessage.getHeader((byte) -128).setValue(new byte[] { onLineStatus });
                    } else {
                        contactMessage.addHeader(new CinHeader((byte) -128, onLineStatus));
                    }
                }
                } finally {
                cursor.close();
                }
            }
            // contactMessage stays null when no row matched, so nothing is written in that case.
            if (contactMessage != null) {
                ContentValues values = new ContentValues();
                values.put("rcs_data", contactMessage.toBytes());
                // The write-back matches every row of the user, not only contact_id -1, so all of
                // them receive the blob built from the first row.
                InnerProvider.update(RCSContactDataTable.CONTENT_URI,
                        values,
                        "user_id=?",
                        new String[] { String.valueOf(userId) });
            }
        } else {
            Trace.F("error");
        }
    }
    
    /**
     * 将cursor内容转换到Map变量
     * @param contactMap 保存结果用的Map
     * @param needCover 是否覆盖Map中已有的联系人
     * @param cursor 数据库查询语句取得的cursor
     */
    private static void convertCursorToMap(Map<Long, TContact> contactMap, boolean needCover, Cursor cursor) {
        // Every column used by the converter must be present in the cursor, including
        // user_remarkname, which comes from the joined social_contact table.
        int contact_idIdx = cursor.getColumnIndex("contact_id");
        int mobile_numIdx = cursor.getColumnIndex("mobile_num");
        int user_idIdx = cursor.getColumnIndex("user_id");
        int rcs_nameIdx = cursor.getColumnIndex("rcs_name");
        int rcs_avatar_idIdx = cursor.getColumnIndex("rcs_avatar");
        int phone_book_nameIdx = cursor.getColumnIndex("phone_book_name");
        int active_statusIdx = cursor.getColumnIndex("active_status");
        int is_blackIdx = cursor.getColumnIndex("is_black");
        int inner_dataIdx = cursor.getColumnIndex("rcs_data");
        int phone_book_pinyinIdx = cursor.getColumnIndex("phone_book_pinyin");
        int remark_name_Idx = cursor.getColumnIndex("user_remarkname");
        while (cursor.moveToNext()) {
            long user_id = cursor.getLong(user_idIdx);
            // Rows with a user_id of 0 or less are skipped, so they never enter the map.
            if (user_id <= 0) {
                continue;
            }
            // With needCover false, an id already in the map, whether from the caller or an
            // earlier row of this cursor, keeps the first TContact.
            if (!needCover && contactMap.containsKey(user_id)) {
                continue;
            }
            TContact contact = new TContact();
            contact.setContactId(cursor.getLong(contact_idIdx));
            contact.setMobileNum(cursor.getString(mobile_numIdx));
            contact.setUserId(user_id);
            contact.setRcsName(cursor.getString(rcs_nameIdx));
            contact.setRcsAvatarId(cursor.getString(rcs_avatar_idIdx));
            contact.setPhonebookName(cursor.getString(phone_book_nameIdx));
            contact.setActiveStatus(cursor.getInt(active_statusIdx));
            contact.setBlack(cursor.getInt(is_blackIdx) == 1);
            // 拼音
            contact.setPinyin(cursor.getString(phone_book_pinyinIdx));
            
            // The remark name from the join is normalized to "" when the user has no
            // social_contact entry.
            String remarkName = cursor.getString(remark_name_Idx);
            remarkName = (remarkName == null ? "" : remarkName);
            contact.setRemarkName(remarkName);
            
            TUser user = new TUser();
            user.setUserId(contact.getUserId());
            try {
                // 这里如果数据库中的二进制是不合法的，将抛出异常
                byte[] binaryData = cursor.getBlob(inner_dataIdx);
                // The raw blob is stored before parsing, so the contact keeps its rcs_data even
                // when parseRcsCardFromServer throws and only the online status is lost.
                if (binaryData != null) {
                    contact.setInnerData(binaryData, null);
                    user.parseRcsCardFromServer(binaryData);
                    contact.setOnLineStatus(user.getOnLineStatus());
                }
            } catch (Exception e) {
                Trace.T("parseRcsCardFromServer error:"
                        + (e.getMessage() == null ? "null" : e.getMessage()));
            }
            // initPinyin runs after every name field has been set, whether or not the blob parsed.
            contact.initPinyin();
            // The entry is keyed by user id, so with needCover true a later row for the same user
            // replaces an earlier one.
            contactMap.put(contact.getUserId(), contact);
        }
    }

    /**
     * Like getAllDataMap, but the inner JOIN keeps only users who also have a social_contact row,
     * and existing map entries are always overwritten.
     */
    public static void getFriendsMap(Map<Long, TContact> map) {
        Uri uri = DBUserProvider.getDataBaseUri("rcs_contact");
        // JOIN without LEFT drops rcs_contact rows that have no matching user_id in
        // social_contact.
        String sql = "SELECT * FROM rcs_contact"
                + " JOIN social_contact"
                + " USING(user_id)"
                + " WHERE contact_id =-1";
        Cursor cursor = InnerProvider.rawQuery(uri, sql);
        if (cursor != null) {
            convertCursorToMap(map, true, cursor);
            cursor.close();
        }
    }
}
