package com.cydetia.mobile.android.framework.model.database;

/**
 * The app's local tables and their CREATE statements. The start screen compares {@link #size()}
 * with the string resource app_db_table_count.
 */
public enum Database {

    cydetia_community("CREATE TABLE IF NOT EXISTS cydetia_community (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, cID TEXT, "
            + "cName TEXT, logo TEXT, status INTEGER, invite INTEGER, shortChain TEXT)"),
    cydetia_upload("CREATE TABLE IF NOT EXISTS cydetia_upload (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, communityID TEXT, "
            + "messageID TEXT, messageTime TEXT, messageType TEXT, messageStatus INTEGER, failType INTEGER, messageJson TEXT)"),
    cydetia_notification("CREATE TABLE IF NOT EXISTS cydetia_notification (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
            + "communityID TEXT, feedId TEXT, notificationID TEXT, notificationType INTEGER, notificationJson TEXT, "
            + "notificationTime TEXT, noticeType INTEGER, isread INTEGER DEFAULT 0)"),
    cydetia_topic_preset("CREATE TABLE IF NOT EXISTS cydetia_topic_preset (id INTEGER PRIMARY KEY AUTOINCREMENT, userID TEXT, "
            + "communityID TEXT, tID TEXT, tName TEXT, content TEXT, seq INTEGER, code TEXT, range TEXT, scopeSave INTEGER, "
            + "alt TEXT, lbsModify INTEGER, icon TEXT, tag TEXT, isDelete INTEGER, isNew INTEGER, sendNotice INTEGER, cID TEXT)"),
    cydetia_address("CREATE TABLE IF NOT EXISTS cydetia_address (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, communityID TEXT, "
            + "pID TEXT, pName TEXT, logo TEXT, com TEXT, dep TEXT, pos TEXT, jm TEXT, py TEXT, isRecent INTEGER DEFAULT 0)"),
    cydetia_strange_contact("CREATE TABLE IF NOT EXISTS cydetia_strange_contact (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
            + "communityID TEXT, pID TEXT, pName TEXT, logo TEXT)"),
    cydetia_topic_receive("CREATE TABLE IF NOT EXISTS cydetia_topic_receive (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
            + "communityID TEXT, mID TEXT, seq INTEGER, menuJson TEXT, unReadNum INTEGER, unreadUpdateTime TEXT)"),
    cydetia_step("CREATE TABLE IF NOT EXISTS cydetia_step (stepID INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, "
            + "createTime TEXT, stepNumber TEXT)");

    private final String createSql;

    Database(String createSql) {
        this.createSql = createSql;
    }

    public String createSql() {
        return createSql;
    }

    /** Number of tables. */
    public static int size() {
        return values().length;
    }
}
