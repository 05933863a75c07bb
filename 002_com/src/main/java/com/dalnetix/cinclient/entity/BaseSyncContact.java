package com.dalnetix.cinclient.entity;

import java.util.List;

/** Fields of a synced contact other than its phones: name, nick name, birthday, note and lists. */
public class BaseSyncContact {

    private long mContactId;
    private String mName;
    private String mNickName;
    private String mBirthday;
    private String mNote;
    private List<ContactDataItem> mEmailList;
    private List<ContactDataItem> mAddressList;
    private List<ContactDataItem> mCompanyList;

    public long getContactId() { return mContactId; }
    public void setContactId(long contactId) { mContactId = contactId; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getNickName() { return mNickName; }
    public void setNickName(String nickName) { mNickName = nickName; }
    public String getBirthday() { return mBirthday; }
    public void setBirthday(String birthday) { mBirthday = birthday; }
    public String getNote() { return mNote; }
    public void setNote(String note) { mNote = note; }
    public List<ContactDataItem> getEmailList() { return mEmailList; }
    public void setEmailList(List<ContactDataItem> list) { mEmailList = list; }
    public List<ContactDataItem> getAddressList() { return mAddressList; }
    public void setAddressList(List<ContactDataItem> list) { mAddressList = list; }
    public List<ContactDataItem> getCompanyList() { return mCompanyList; }
    public void setCompanyList(List<ContactDataItem> list) { mCompanyList = list; }
}
