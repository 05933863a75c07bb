/*
 * Holds the column names and SQL for message tables whose name is a template. TABLE_SQL and each
 * SQL_ statement contain %s right after message, so they are filled, for example with
 * String.format, using the same suffix to address one table. Unlike the other table classes, no
 * content URI is defined here.
 */
package com.obvalin.teatalk.database.table;

public class MessageTable
{
    public static final String      TABLE_NAME                      = "message";

    public static final String      MESSAGE_ID                      = "msg_id";
    public static final String      MESSAGE_DIRECTION               = "msg_direction";
    public static final String      MESSAGE_CONTENT                 = "msg_content";
    public static final String      MESSAGE_TYPE                    = "msg_type";
    public static final String      MESSAGE_FROM                    = "msg_from";
    public static final String      MESSAGE_TO                      = "msg_to";
    /**
     * The value is spelled msg_datatime, as is msg_local_datatime below, and must stay equal to
     * the column name in TABLE_SQL.
     */
    public static final String      MESSAGE_DATETIME                = "msg_datatime";
    public static final String      MESSAGE_LOCAL_DATETIME          = "msg_local_datatime";
    public static final String      MESSAGE_THUMB_STATUS            = "msg_thumb_status";
    public static final String      MESSAGE_STATUS                  = "msg_status";
    public static final String      MESSAGE_FILE_STATUS             = "msg_file_status";
    public static final String      MESSAGE_READ                    = "msg_read";
    public static final String      MESSAGE_SEQUENCE                = "msg_sequence";
    public static final String      MESSAGE_LOCAL_SEQUENCE          = "msg_local_sequence";
    public static final String      MESSAGE_DELETE                  = "msg_delete";
    public static final String      MESSAGE_TOS                     = "msg_tos";
    public static final String      MESSAGE_MULTIMEDIA              = "msg_multimedia";
    public static final String      MESSAGE_LISTEN                  = "message_listen";
    public static final String      MESSAGE_AT                      = "message_at";
    public static final String      MESSAGE_ATUSERIDS               = "message_atuserids";
    public static final String      MESSAGE_BURN                    = "message_burn";
    public static final String      MESSAGE_READ_TIME               = "message_read_time";
    public static final String      MESSAGE_TIP                     = "message_tip";

    /**
     * String.format(TABLE_SQL, "_7") creates message_7 if it does not exist. msg_id has no primary
     * key or unique constraint, so duplicates are not rejected. message_listen, message_at and
     * message_burn default to 0 when an insert omits them, and msg_tos and msg_multimedia are
     * stored as BLOBs.
     */
    public static final String      TABLE_SQL                       = "CREATE TABLE IF NOT EXISTS message%s ("
            + "msg_id TEXT,"
            + "msg_direction INTEGER,"
            + "msg_content TEXT,"
            + "msg_type INTEGER,"
            + "msg_from INT64,"
            + "msg_to INT64,"
            + "msg_datatime INT64,"
            + "msg_local_datatime INT64,"
            + "msg_thumb_status INTEGER,"
            + "msg_status INTEGER,"
            + "msg_file_status INTEGER,"
            + "msg_read INTEGER,"
            + "msg_sequence INT64,"
            + "msg_local_sequence INT64,"
            + "msg_delete INTEGER,"
            + "msg_tos BLOB,"
            + "msg_multimedia BLOB,"
            + "message_listen INTEGER DEFAULT 0,"
            + "message_at INTEGER DEFAULT 0,"
            + "message_atuserids TEXT,"
            + "message_burn INTEGER DEFAULT 0,"
            + "message_read_time INT64,"
            + "message_tip TEXT"

            + ");";
    /**
     * Each UPDATE touches only rows currently holding the matched value. For example,
     * String.format(SQL_TO_READ, "_7") sets msg_read from 0 to 1 on every such row of message_7,
     * so running it twice changes nothing more.
     */
    public static final String      SQL_RESET_FILE_STATUS           = "UPDATE message%s SET msg_file_status=1 WHERE msg_file_status=2";
    public static final String      SQL_RESET_MESSAGE_STATUS        = "UPDATE message%s SET msg_status=3 WHERE msg_status=5";
    public static final String      SQL_TO_READ                     = "UPDATE message%s SET msg_read=1 WHERE msg_read=0";

}
