package com.dalnetix.cinclient.entity;

import java.io.Serializable;

/** One phone number, e-mail, address or company of a synced contact, with its label type. */
public class ContactDataItem implements Comparable<ContactDataItem>, Serializable {

    private int mType;
    private String mData;

    public ContactDataItem(int type, String data) {
        mType = type;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }

    /** Ordered by data text, then type, so sorted lists encode the same way every time. */
    @Override
    public int compareTo(ContactDataItem another) {
        String a = mData == null ? "" : mData;
        String b = another.mData == null ? "" : another.mData;
        int r = a.compareTo(b);
        return r != 0 ? r : Integer.compare(mType, another.mType);
    }
}
