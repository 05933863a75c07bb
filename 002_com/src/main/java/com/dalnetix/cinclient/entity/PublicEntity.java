package com.dalnetix.cinclient.entity;

import java.util.ArrayList;
import java.io.Serializable;

/** A public (service) account as listed, searched and followed. */
public class PublicEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long mPublicId;
    private String mName;
    private String mIntro;
    private String mDescription;
    private String mPortraitId;
    private byte[] mMenuBlob;
    private ArrayList<PublicMenuEntity> mMenuList;

    private boolean mIsAttentive;
    private boolean mIsReceiveMessage;

    /** True when the user follows this public account. */
    public boolean isAttentive() {
        return mIsAttentive;
    }

    public void setIsAttentive(boolean attentive) {
        mIsAttentive = attentive;
    }

    public boolean isReceiveMessage() {
        return mIsReceiveMessage;
    }

    public void setIsReceiveMessage(boolean receive) {
        mIsReceiveMessage = receive;
    }

    public long getPublicId() {
        return mPublicId;
    }

    public void setPublicId(long publicId) {
        mPublicId = publicId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIntro() {
        return mIntro;
    }

    public void setIntro(String intro) {
        mIntro = intro;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getPortraitId() {
        return mPortraitId;
    }

    public void setPortraitId(String portraitId) {
        mPortraitId = portraitId;
    }

    public byte[] getMenuBlob() {
        return mMenuBlob;
    }

    public void setMenuBlob(byte[] menuBlob) {
        mMenuBlob = menuBlob;
    }

    public ArrayList<PublicMenuEntity> getMenuList() {
        return mMenuList;
    }

    public void setMenuList(ArrayList<PublicMenuEntity> menuList) {
        mMenuList = menuList;
    }
}
