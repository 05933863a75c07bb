package com.zalrivel.pullchat;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Settings of the live room shared by its screens. Page 0 of the bottom pager is the chat
 * ("互动"); every other page shows the web page at the same index of {@link #urls}, so urls always
 * has as many entries as {@link #pageTitles} (index 0 unused).
 */
public class LocalConfig {

    public static final String[] pageTitles = {"互动", "简介", "议程", "嘉宾"};

    public static String[] urls = {"", "", "", ""};

    /** Pull address of a room: this prefix followed by the room id. */
    public static String pullUrlPrefix = "rtmp://127.0.0.1:1935/live/";

    public static final AtomicBoolean mIsEnterRoom = new AtomicBoolean(false);

    public static long mLoginUserID;
    public static long mRoomID;
    public static int mRole = 1;
}
