package com.obvalin.teatalk.database.table.contact;

import android.net.Uri;

/** System contact id to cloud key. Table sys_contacts_backup of the user database. */
public class SysContactCopyTable {
    public static final String TABLE_NAME = "sys_contacts_backup";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/sys_contacts_backup?notify=true");
}
