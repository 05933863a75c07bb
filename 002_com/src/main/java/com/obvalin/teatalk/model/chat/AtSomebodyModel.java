package com.obvalin.teatalk.model.chat;

import java.io.Serializable;

/**
 * One @-mention inside a text: the user, the name shown, the "@name" text, its length and the
 * text before and after it. Two mentions are equal when user and position text are equal.
 */
public class AtSomebodyModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int mIndex;
    private long mUserId;
    private String mUserName;
    private String mUserNameWithAt;
    private int mLength;
    private String mStr_before;
    private String mStr_after;

    public AtSomebodyModel(int index) {
        mIndex = index;
    }

    public int getIndex() { return mIndex; }
    public long getUserId() { return mUserId; }
    public void setUserId(long userId) { mUserId = userId; }
    public String getUserName() { return mUserName; }
    public void setUserName(String userName) { mUserName = userName; }
    public String getUserNameWithAt() { return mUserNameWithAt; }
    public void setUserNameWithAt(String s) { mUserNameWithAt = s; }
    public int getLength() { return mLength; }
    public void setLength(int length) { mLength = length; }
    public String getStr_before() { return mStr_before; }
    public void setStr_before(String s) { mStr_before = s; }
    public String getStr_after() { return mStr_after; }
    public void setStr_after(String s) { mStr_after = s; }

    public boolean equals(AtSomebodyModel other) {
        if (other == null) {
            return false;
        }
        return mUserId == other.mUserId && eq(mUserNameWithAt, other.mUserNameWithAt)
                && eq(mStr_before, other.mStr_before) && eq(mStr_after, other.mStr_after);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AtSomebodyModel && equals((AtSomebodyModel) o);
    }

    @Override
    public int hashCode() {
        int h = (int) (mUserId ^ (mUserId >>> 32));
        h = 31 * h + (mUserNameWithAt == null ? 0 : mUserNameWithAt.hashCode());
        h = 31 * h + (mStr_before == null ? 0 : mStr_before.hashCode());
        h = 31 * h + (mStr_after == null ? 0 : mStr_after.hashCode());
        return h;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
