package com.obvalin.teatalk.model.sync;

/** Version of a phone-book contact per phone number (table phone_version). */
public class PhoneVersionData {

    private String mPhoneNumber;
    private long mContactId;
    private long mContactVersion;

    public String getPhoneNumber() { return mPhoneNumber; }
    public void setPhoneNumber(String phoneNumber) { mPhoneNumber = phoneNumber; }
    public long getContactId() { return mContactId; }
    public void setContactId(long contactId) { mContactId = contactId; }
    public long getContactVersion() { return mContactVersion; }
    public void setContactVersion(long version) { mContactVersion = version; }
}
