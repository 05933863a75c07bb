package com.obvalin.teatalk.model;

import java.io.Serializable;

/** One change of a contact's tags: operate 1 add the user to the tag, 2 remove. */
public class TagOperate implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mTagId;
    private String mTagName;
    private long mUserId;
    private int mOperate;

    public long getTagId() { return mTagId; }
    public void setTagId(long tagId) { mTagId = tagId; }
    public String getTagName() { return mTagName; }
    public void setTagName(String tagName) { mTagName = tagName; }
    public long getUserId() { return mUserId; }
    public void setUserId(long userId) { mUserId = userId; }
    public int getOperate() { return mOperate; }
    public void setOperate(int operate) { mOperate = operate; }
}
