package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;

/**
 * 限次使用密钥（LUK）记录：表 HCE_LUK(_id, ATC, LUK, USED).
 */
public class HCE_LUKModel {
    public int _id;
    /** 可用的最大交易计数（十六进制） */
    public String ATC;
    /** 会话密钥 */
    public byte[] LUK;

    /** 把该 LUK 标为已使用 */
    public static void setLukUsedByLUK(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put("USED", 1);
        JHDBManager.openDB(context).update("HCE_LUK", values, "_id = ?", new String[]{String.valueOf(id)});
    }
}
