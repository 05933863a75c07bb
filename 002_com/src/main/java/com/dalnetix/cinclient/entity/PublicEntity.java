package com.dalnetix.cinclient.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.cinclient.brokers.PublicBroker;

import java.util.ArrayList;

/**
 * A public (service) account as listed, searched and followed. Its menu is kept both parsed and
 * as the blob the server sent (stored in the database); a menu read back from the blob is parsed
 * on first use.
 */
public class PublicEntity implements Parcelable {

    private long mPublicId;
    private String mName;
    private String mIntro;
    private String mDescription;
    private String mPortraitId;
    private byte[] mMenuBlob;
    private ArrayList<PublicMenuEntity> mMenuList;
    private boolean mIsAttentive;
    private boolean mIsReceiveMessage;

    public PublicEntity() {
    }

    public long getPublicId() { return mPublicId; }
    public void setPublicId(long publicId) { mPublicId = publicId; }
    public String getName() { return mName; }
    public void setName(String name) { mName = name; }
    public String getIntro() { return mIntro; }
    public void setIntro(String intro) { mIntro = intro; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public String getPortraitId() { return mPortraitId; }
    public void setPortraitId(String portraitId) { mPortraitId = portraitId; }
    public byte[] getMenuBlob() { return mMenuBlob; }
    public void setMenuBlob(byte[] menuBlob) { mMenuBlob = menuBlob; }

    public ArrayList<PublicMenuEntity> getMenuList() {
        if (mMenuList == null && mMenuBlob != null) {
            mMenuList = PublicBroker.parseMenu(mMenuBlob);
        }
        return mMenuList;
    }

    public void setMenuList(ArrayList<PublicMenuEntity> menuList) { mMenuList = menuList; }

    /** True when the user follows this public account. */
    public boolean isAttentive() { return mIsAttentive; }
    public void setIsAttentive(boolean attentive) { mIsAttentive = attentive; }
    public boolean isReceiveMessage() { return mIsReceiveMessage; }
    public void setIsReceiveMessage(boolean receive) { mIsReceiveMessage = receive; }

    @SuppressWarnings("unchecked")
    protected PublicEntity(Parcel in) {
        mPublicId = in.readLong();
        mName = in.readString();
        mIntro = in.readString();
        mDescription = in.readString();
        mPortraitId = in.readString();
        mMenuBlob = in.createByteArray();
        mMenuList = (ArrayList<PublicMenuEntity>) in.readSerializable();
        mIsAttentive = in.readByte() == 1;
        mIsReceiveMessage = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mPublicId);
        dest.writeString(mName);
        dest.writeString(mIntro);
        dest.writeString(mDescription);
        dest.writeString(mPortraitId);
        dest.writeByteArray(mMenuBlob);
        dest.writeSerializable(mMenuList);
        dest.writeByte((byte) (mIsAttentive ? 1 : 0));
        dest.writeByte((byte) (mIsReceiveMessage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublicEntity> CREATOR = new Creator<PublicEntity>() {
        @Override
        public PublicEntity createFromParcel(Parcel in) {
            return new PublicEntity(in);
        }

        @Override
        public PublicEntity[] newArray(int size) {
            return new PublicEntity[size];
        }
    };
}
