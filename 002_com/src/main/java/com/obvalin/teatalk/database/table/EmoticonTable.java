package com.obvalin.teatalk.database.table;

import android.net.Uri;

/** GIF emoticons of installed packages (emoticon) and the user's collected ones (emoticon_collect). */
public class EmoticonTable {
    public static final String TABLE_NAME = "emoticon";
    public static final String COLLECT_TABLE_NAME = "emoticon_collect";
    public static final Uri CONTENT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/emoticon?notify=true");
    public static final Uri COLLECT_URI = Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/emoticon_collect?notify=true");
}
