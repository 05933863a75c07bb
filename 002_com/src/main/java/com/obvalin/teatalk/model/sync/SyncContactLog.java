package com.obvalin.teatalk.model.sync;

/**
 * One phone-book contact in the cloud copy (table cloud_contacts): the contact's encoded card
 * (value), its MD5 (the cloud key), the local row and the sync status (2 = deleted).
 */
public class SyncContactLog {

    public long id;
    public long rowId;
    public String md5;
    public byte[] value;
    public int status;
}
