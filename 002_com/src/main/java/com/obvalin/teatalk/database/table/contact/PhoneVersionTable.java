package com.obvalin.teatalk.database.table.contact;

import android.net.Uri;

/** Contact version per phone number. Table phone_version of the user database. */
public class PhoneVersionTable {
    public static final String TABLE_NAME = "phone_version";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/phone_version?notify=true");
}
