package com.obvalin.teatalk.model.sync;

/** Link of a system contact id to its cloud key (table sys_contacts_backup). */
public class CloudContactMapData {

    private long mSysContactId;
    private String mCloudCotactId;

    public long getSysContactId() { return mSysContactId; }
    public void setSysContactId(long id) { mSysContactId = id; }
    public String getCloudCotactId() { return mCloudCotactId; }
    public void setCloudCotactId(String id) { mCloudCotactId = id; }
}
