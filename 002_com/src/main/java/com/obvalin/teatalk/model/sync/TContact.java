/*
 * Models one contact that can combine a phonebook entry (contactId, mobile number, phonebook name)
 * with a server-side user (userId and a TUser parsed from raw bytes). Getters fall back across
 * these sources: getDisplayName tries the remark name, phonebook name, rcs name, the TUser's
 * display name, the number and finally the user id, and the remark name is loaded lazily from
 * SocialContactDAO. initPinyin derives the sort and index strings from that display name. The
 * object travels as a Parcelable whose writeToParcel and CREATOR must handle the same fields in
 * the same order, and equality depends on userId alone.
 */
package com.obvalin.teatalk.model.sync;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvalin.teatalk.database.dao.social.SocialContactDAO;
import com.obvalin.teatalk.model.social.SocialContact;
import com.obvalin.teatalk.utils.PinyinUtils;

import java.util.Locale;

/**
 * @Description Contact Class
 */
public class TContact implements Parcelable {

    private long contactId;
    private String mobileNum;
    private String phonebookName;

    private long userId;
    private String rcsName;
    private String rcsAvatarId;
    /**
     * 1 marks an active user; setRcsData sets it, and isActiveUser tests it together with a
     * positive userId.
     */
    private int activeStatus;

    private int onlineStatus;
    private boolean isBlack;
    private boolean isFavor;
    /**
     * null means not yet looked up; an empty string means the lookup found nothing, so
     * getRemarkName queries SocialContactDAO at most once until this is reset to null.
     */
    private String remarkName;

    private TUser rcsUser;

    private String pinyin;
    private String searchPinyin;

    /**
     * Raw server card bytes, held only between setInnerData and parcelling; createFromParcel
     * parses them into rcsUser and clears the field.
     */
    private byte[] mRCSUser;

    /**
     * One index letter A to Z or "#", set by initPinyin and not parcelled.
     */
    private String FirstPinYin;

    private String mCloudKey;

    private String channelId;

    private Bitmap bitmap;

    /**
     * Replaces rcsUser with a new TUser parsed from the bytes; a null array leaves rcsUser and
     * activeStatus untouched. The number is synced both ways: a local number overwrites the
     * card's, otherwise the card's fills mobileNum.
     */
    public void setRcsData(byte[] rcsUser) {
        if (rcsUser != null) {
            this.rcsUser = new TUser();
            this.rcsUser.setUserId(userId); // userId should be set first
            this.rcsUser.parseRcsCardFromServer(rcsUser);
            // use local mobile number first
            if (!TextUtils.isEmpty(this.mobileNum)) {
                this.rcsUser.setPhoneNumber(mobileNum);
            } else {
                this.mobileNum = this.rcsUser.getPhoneNumber();
            }
            // Any non-null card marks the contact active, so isActiveUser turns true once userId
            // is positive.
            activeStatus = 1;
        }
    }

    public void setRcsUser(TUser rcsUser) {
        this.rcsUser = rcsUser;
    }

    public void setOnLineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getOnLineStatus() {
        return onlineStatus;
    }

    // phonebook
    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getMobileNum() {
        // Falls back to the TUser's number only when no local number is set, without copying it
        // into mobileNum as setRcsData does.
        if (TextUtils.isEmpty(mobileNum) && rcsUser != null) {
            return rcsUser.getPhoneNumber();
        }
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getPhonebookName() {
        return phonebookName;
    }

    public void setPhonebookName(String phonebookName) {
        this.phonebookName = phonebookName;
    }

    // rcs data
    public void setRcsName(String rcsName) {
        this.rcsName = rcsName;
    }

    public String getRcsAvatarId() {
        return rcsAvatarId;
    }

    public void setRcsAvatarId(String rcsAvatarId) {
        this.rcsAvatarId = rcsAvatarId;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setBlack(boolean isBlack) {
        this.isBlack = isBlack;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public boolean isCorrectUser() {
        return userId > 0;
    }

    /**
     * Get contact display name: remark name, phonebook name, rcs name,
     * rcs user name, mobile number, then user id.
     */
    public String getDisplayName() {
        // getRemarkName may query the DAO and call initPinyin, which calls back into this method;
        // the recursion ends because remarkName is already set by then. For example, a stored
        // remark "Boss" is cached first, so the nested call returns "Boss" straight away.
        String remark = getRemarkName();
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }

        if (!TextUtils.isEmpty(phonebookName)) {
            return phonebookName;
        }
        if (!TextUtils.isEmpty(rcsName)) {
            return rcsName;
        }
        // Once a TUser exists its display name is returned as is, even if empty, so mobileNum and
        // the user id are reached only without one.
        if (rcsUser != null) {
            return rcsUser.getDisplayName();
        }
        if (!TextUtils.isEmpty(mobileNum)) {
            return mobileNum;
        }

        // String.valueOf never yields empty text here, so every path except the TUser branch
        // returns a non-empty name.
        return String.valueOf(userId); // fall back to user id
    }

    public String getRemarkName() {
        // The lookup uses a null first argument and this contact's userId; a missing row or empty
        // remark caches "" so later calls skip the DAO.
        if (remarkName == null) {
            SocialContact sc = SocialContactDAO.get(null,
                    userId);
            if (sc == null || TextUtils.isEmpty(sc.remarkName)) {
                remarkName = "";
                return remarkName;
            }
            // Pinyin is recomputed because the display name now starts from the remark.
            setRemarkName(sc.remarkName);
            initPinyin();
        }

        return remarkName;
    }

    /**
     * Get contact display name, reading the remark name from the social contact table.
     */
    private String getDisplayNameTwo() {
        // Unlike getDisplayName, it queries the DAO on every call without caching, and it ends at
        // mobileNum, which may be null, instead of the user id.
        SocialContact sc = SocialContactDAO.get(null,
                userId);
        if (sc != null && !TextUtils.isEmpty(sc.remarkName)) {
            return sc.remarkName;
        }
        if (!TextUtils.isEmpty(phonebookName)) {
            return phonebookName;
        }
        if (!TextUtils.isEmpty(rcsName)) {
            return rcsName;
        }
        if (rcsUser != null) {
            return rcsUser.getDisplayName();
        }
        return mobileNum;
    }
    
    public boolean isDisplayNameAvailable() {
        // Calls getDisplayNameTwo twice, so each check runs two DAO lookups; true only when it
        // yields non-empty text.
        return getDisplayNameTwo() != null && !getDisplayNameTwo().equals("");
    }

    /**
     * For example, "zhang" gives "ZHANG" and index "Z", while "138..." or an empty display name
     * (an rcs user without name or number) gives "#".
     */
    public void initPinyin() {
        String name = getDisplayName();
        // searchPinyin is upper-cased with the default locale while the index letter uses
        // Locale.ROOT. The regex accepts a single ASCII letter only, so a leading digit, symbol or
        // accented letter gives "#".
        pinyin = PinyinUtils.getPingYin(name);
        searchPinyin = pinyin.toUpperCase();
        String mFirstPinYin = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        if (mFirstPinYin.matches("[A-Z]")) {
            this.setFirstPinYin(mFirstPinYin);
        } else {
            this.setFirstPinYin("#");
        }
    }

    public long getUserId() {
        return userId;
    }

    public String getMood() {
        if (rcsUser != null)
            return rcsUser.getMood();
        return null;
    }

    public TUser getRcsData() {
        return this.rcsUser;
    }

    /**
     * Get crc code of portrait.
     * 
     * @return null when there is no portrait ("1000").
     */
    public String getPortraitCrc() {
        String crc = getPortraitCrcInner();
        if (!TextUtils.isEmpty(crc) && crc.equals(NULL_PORTRAIT_CRC)) {
            return null;
        }
        return crc;
    }

    /**
     * Rcs name, falling back to the rcs user's name.
     */
    public String getRcsName() {
        if (TextUtils.isEmpty(rcsName)) {
            if (rcsUser != null) {
                return rcsUser.getName();
            }
        }
        return rcsName;
    }

    /**
     * Phone number with a "+" prefixed to numbers starting with "86"; use
     * getMobileNum for the plain number.
     */
    public String getPhoneNumber() {
        // Rewrites the field itself, so after the first call mobileNum, and therefore
        // getMobileNum, hold the prefixed form: "8613800000000" becomes "+8613800000000". Later
        // calls leave it alone because it no longer starts with "86".
        if (mobileNum != null && mobileNum.startsWith("86")) {
            mobileNum = "+" + mobileNum;
        }
        return mobileNum;
    }

    public String getNickName() {
        if (rcsUser != null) {
            return rcsUser.getName();
        }
        return null;
    }

    public boolean isSysContact() {
        return this.contactId > 0;
    }

    public boolean isFavor() {
        return this.isFavor;
    }

    public void setFavor(boolean fav) {
        this.isFavor = fav;
    }

    public boolean isActiveUser() {
        return userId > 0 && activeStatus == 1;
    }

    public int getExpression() {
        if (rcsUser != null) {
            return rcsUser.getExpression();
        }
        return 0;
    }

    public int getGender() {
        if (rcsUser != null) {
            return rcsUser.getGender();
        }
        return 0;
    }

    /**
     * The default is returned only when getDisplayName gives empty text, which can happen only
     * through the TUser branch.
     */
    public String getDisplayName(String defaultNickName) {
        String n = getDisplayName();
        if (TextUtils.isEmpty(n)) {
            return defaultNickName;
        }

        return n;
    }

    /**
     * Propagates to an existing TUser so both ids stay equal; a TUser created later by setRcsData
     * gets the id there.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        if (rcsUser != null) {
            rcsUser.setUserId(userId);
        }
    }

    /**
     * Ignored when no TUser exists, since there is no local nick name field.
     */
    public void setNickName(String name) {
        if (rcsUser != null) {
            rcsUser.setName(name);
        }
    }

    public long getVersion() {
        if (rcsUser != null) {
            return rcsUser.getVersion();
        }
        return 0;
    }

    /**
     * Keeps the local avatar id and the TUser's crc in step; getPortraitCrcInner reads the local
     * one first.
     */
    public void setPortraitCrc(String avatarId) {
        this.rcsAvatarId = avatarId;
        if (this.rcsUser != null) {
            rcsUser.setPortraitCrc(rcsAvatarId);
        }
    }

    public String getCloudKey() {
        return mCloudKey;
    }

    public TUser getRcsUser() {
        return rcsUser;
    }

    public void setCloudKey(String cloudKey) {
        this.mCloudKey = cloudKey;
    }

    public boolean isBlack() {
        return this.isBlack;
    }

    public String getFirstPinYin() {
        return FirstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        FirstPinYin = firstPinYin;
    }

    public String getEMail() {
        return rcsUser == null ? null : rcsUser.getEMail();
    }

    public String getMailAddr() {
        return rcsUser == null ? null : rcsUser.getMailAddr();
    }

    public String getMailCode() {
        return rcsUser == null ? null : rcsUser.getMailCode();
    }

    @Override
    public String toString() {
        return "TContact [contactId=" + contactId + ", mobileNum=" + mobileNum + ", phonebookName=" + phonebookName
                + ", userId=" + userId + ", rcsName=" + rcsName + ", rcsAvatarId=" + rcsAvatarId + ", activeStatus="
                + activeStatus + ", isBlack=" + isBlack + ", isFavor=" + isFavor + ", rcsUser=" + rcsUser + ", pinyin="
                + pinyin + ", searchPinyin=" + searchPinyin + ", mCloudKey=" + mCloudKey + "]";
    }

    /**
     * Only the first array is kept, and it is parsed into a TUser on the receiving side of a
     * parcel, not here.
     */
    public void setInnerData(byte[] rcsUser, byte[] snsUser) {
        mRCSUser = rcsUser;
    }

    private static void writeByteArray(Parcel out, byte[] bytes) {
        // -1 marks null so that null and zero-length arrays stay distinct; readByteArray must be
        // called at the matching position.
        out.writeInt(bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            out.writeByteArray(bytes);
        }
    }

    private static byte[] readByteArray(Parcel in) {
        byte[] data = null;
        int len = in.readInt();
        if (len != -1) {
            data = new byte[len];
            in.readByteArray(data);
        }

        return data;
    }

    private static void writeRCSUser(Parcel out, TUser user) {
        // A leading presence byte, 0 for null and 1 otherwise, is checked by readRCSUser; only the
        // fields below travel, and other TUser data is not carried.
        out.writeByte((byte) (user == null ? 0 : 1));
        if (user != null) {
            out.writeLong(user.getUserId());
            out.writeString(user.getName());
            out.writeString(user.getPhoneNumber());
            out.writeString(user.getMood());
            out.writeString(user.getPortraitCrc());

            out.writeByte((byte) (user.isBlack() ? 1 : 0));
            // Gender and expression are cast to a byte, so only values in -128..127 come back
            // unchanged.
            out.writeByte((byte) user.getGender());
            out.writeByte((byte) user.getExpression());
        }

    }

    private static TUser readRCSUser(Parcel in) {
        byte valid = in.readByte();
        if (valid == 0) {
            return null;
        }

        TUser user = new TUser();
        user.setUserId(in.readLong());
        user.setName(in.readString());
        user.setPhoneNumber(in.readString());
        user.setMood(in.readString());
        user.setPortraitCrc(in.readString());

        user.setBlack(in.readByte() == 1);
        user.setGender(in.readByte());
        user.setExpression(in.readByte());

        return user;
    }

    /**
     * Prefers the locally stored avatar id and falls back to the TUser's crc only when that is
     * empty.
     */
    private String getPortraitCrcInner() {
        String crc = this.rcsAvatarId;
        if (TextUtils.isEmpty(crc) && rcsUser != null) {
            crc = rcsUser.getPortraitCrc();
        }
        return crc;
    }

    /**
     * True for any crc, including the "1000" no-portrait marker, whereas isPortraitValid rejects
     * that marker.
     */
    public boolean isDetailLoaded() {
        return !TextUtils.isEmpty(getPortraitCrcInner());
    }

    public boolean isPortraitValid() {
        String crc = getPortraitCrcInner();
        return !TextUtils.isEmpty(crc) && !crc.equals(NULL_PORTRAIT_CRC);
    }

    // Parcelable implements
    public static final String NULL_PORTRAIT_CRC = "1000";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.contactId);
        out.writeString(mobileNum);
        out.writeString(phonebookName);

        out.writeLong(this.userId);
        out.writeString(rcsName);
        out.writeString(rcsAvatarId);
        out.writeInt(activeStatus);

        out.writeByte((byte) (this.isBlack ? 1 : 0));
        out.writeByte((byte) (this.isFavor ? 1 : 0));
        out.writeString(pinyin);
        out.writeString(searchPinyin);
        out.writeString(mCloudKey);

        writeRCSUser(out, rcsUser);

        writeByteArray(out, mRCSUser);

        out.writeInt(this.onlineStatus);
        out.writeString(remarkName);
    }

    public static final Parcelable.Creator<TContact> CREATOR = new Parcelable.Creator<TContact>() {

        @Override
        public TContact[] newArray(int size) {
            return new TContact[size];
        }

        @Override
        public TContact createFromParcel(Parcel in) {
            TContact c = new TContact();

            c.contactId = in.readLong();
            c.mobileNum = in.readString();
            c.phonebookName = in.readString();

            c.userId = in.readLong();
            c.rcsName = in.readString();
            c.rcsAvatarId = in.readString();
            c.activeStatus = in.readInt();

            c.isBlack = in.readByte() == 1;
            c.isFavor = in.readByte() == 1;
            c.pinyin = in.readString();
            c.searchPinyin = in.readString();
            c.mCloudKey = in.readString();

            // rcsUser is read first, then any raw card bytes replace it through setRcsData. That
            // call also forces activeStatus to 1 over the parcelled value and may fill mobileNum,
            // and the new TUser gets the userId read above. The bytes are then dropped, so a copy
            // parcelled again carries only the decoded fields.
            c.rcsUser = readRCSUser(in);
            c.mRCSUser = readByteArray(in);
            if (c.mRCSUser != null) {
                c.setRcsData(c.mRCSUser);
                c.mRCSUser = null;
            }

            c.onlineStatus = in.readInt();
            // remarkName comes back exactly as parcelled; if it is null, getRemarkName repeats the
            // DAO lookup.
            c.remarkName = in.readString();

            return c;
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit userId into an int the same way Long.hashCode does, matching equals,
        // which compares userId alone.
        result = prime * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal whenever the userIds match, whatever the number or name, so all entries without a
        // user id (0) equal one another; the getClass check keeps subclasses apart.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TContact other = (TContact) obj;
        if (userId != other.userId)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
