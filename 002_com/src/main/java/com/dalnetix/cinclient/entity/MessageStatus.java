package com.dalnetix.cinclient.entity;

/**
 * Bit flags of header 19 of a chat message. Bit 1: a copy synced from this user's other client;
 * 2: a read receipt is wanted; 4: sent to several recipients (phone numbers); 32: recalled.
 * In responses, bit 8 means read and bit 16 refused.
 */
public class MessageStatus {

    public static final long FLAG_SYNC = 1;
    public static final long FLAG_NEED_RECEIPT = 2;
    public static final long FLAG_MULTI = 4;
    public static final long FLAG_UNDO = 32;

    public final boolean isSync;
    public final boolean needReceipt;
    public final boolean isMulti;
    public final boolean isUndo;

    public MessageStatus(long value) {
        isSync = (value & FLAG_SYNC) != 0;
        needReceipt = (value & FLAG_NEED_RECEIPT) != 0;
        isMulti = (value & FLAG_MULTI) != 0;
        isUndo = (value & FLAG_UNDO) != 0;
    }

    public static long getValue(boolean sync, boolean needReceipt, boolean multi, boolean undo) {
        return (sync ? FLAG_SYNC : 0) | (needReceipt ? FLAG_NEED_RECEIPT : 0) | (multi ? FLAG_MULTI : 0)
                | (undo ? FLAG_UNDO : 0);
    }

    public static boolean isUnDo(long value) {
        return (value & FLAG_UNDO) != 0;
    }
}
