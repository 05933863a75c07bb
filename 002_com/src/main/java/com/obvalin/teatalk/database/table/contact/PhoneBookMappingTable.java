package com.obvalin.teatalk.database.table.contact;

import android.net.Uri;

/** Phone-book contact id to the MD5 key of its uploaded copy. Table phonebook_mapping of the user database. */
public class PhoneBookMappingTable {
    public static final String TABLE_NAME = "phonebook_mapping";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/phonebook_mapping?notify=true");
}
