/*
 * Holds the schema and column names for the rcs_contact table, plus the content URI that reaches
 * it through a content provider. The column constants match the names used in TABLE_SQL. One
 * exception is the name RCS_AVATAR_ID, which maps to the rcs_avatar column.
 */
package com.obvalin.teatalk.database.table.contact;

import android.net.Uri;

public class RCSContactDataTable {

    /**
     * IF NOT EXISTS lets this statement run on every open without failing. SQLite gives the INT64
     * columns integer affinity because the type name contains INT. contact_id becomes -1 when an
     * insert omits it.
     */
    public static final String TABLE_SQL = "CREATE TABLE IF NOT EXISTS rcs_contact" +
            " (contact_id INT64 DEFAULT -1 ,mobile_num TEXT,mobile_num_short TEXT,phone_book_name TEXT," +
            "phone_book_pinyin TEXT,user_id INT64,rcs_name TEXT,rcs_pinyin TEXT,rcs_data BLOB" +
            ",rcs_avatar TEXT,phone_book_data BLOB,active_status INTEGER,is_black INTEGER);";

    public static final String TABLE_NAME = "rcs_contact";

    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/rcs_contact?notify=true");

    public static final String CONTACT_ID = "contact_id";
    public static final String MOBILE_NUM = "mobile_num";
    public static final String MOBILE_NUM_SHORT = "mobile_num_short";
    public static final String PHONE_BOOK_NAME = "phone_book_name";
    public static final String PHONE_BOOK_PINYIN = "phone_book_pinyin";
    public static final String RCS_NAME = "rcs_name";
    public static final String RCS_PINYIN = "rcs_pinyin";
    /**
     * RCS 中用户表数据
     */
    public static final String RCS_DATA = "rcs_data";
    /**
     * RCS 中用户头像数据
     */
    public static final String RCS_AVATAR_ID = "rcs_avatar";
    /**
     * 手机系统中联系人信息表数据
     */
    public static final String PHONE_BOOK_DATA = "phone_book_data";
    /**
     * rcs用户id
     */
    public static final String USER_ID = "user_id";
    /**
     * 活跃用户标志
     */
    public static final String ACTIVE_STATUS = "active_status";

    /**
     * Declared INTEGER in the schema, so the flag is stored as a number rather than a boolean.
     */
    public static final String IS_BLACK = "is_black";

}
