package com.obvalin.teatalk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnetix.util.CinHelper;

/**
 * The logged-in account (table activeuser, status 1 = active): user id, password and logon token
 * (bytes, exchanged as hex text), and the user's own card fields.
 */
public class UserAccount implements Parcelable {

    public long userId;
    public byte[] pwd;
    public byte[] token;
    public int status;
    public long userLevel;
    public String mobileNum;
    public String phoneNumber;
    public String name;
    public String extSystemId;
    public String realname;
    public String extSystemEmail;
    public String acount;
    public String userType;
    public String usernum;
    public String remark;
    public String cardType;
    public String cardnum;
    public String address;
    public String label;
    public String ext_01;
    public String ext_02;
    public String ext_03;
    public String ext_04;
    public String ext_05;
    public String company;
    public String departmentinfo;
    public String position;
    public String geogPosinfo;
    public String mood;

    public UserAccount() {
    }

    /** Password from its hex text. */
    public void setPwd(String hex) {
        pwd = hex == null ? null : CinHelper.toByteArray(hex);
    }

    public void setToken(String hex) {
        token = hex == null ? null : CinHelper.toByteArray(hex);
    }

    public String getPwdStr() {
        return pwd == null ? "" : CinHelper.bytes2Hex(pwd);
    }

    public String getTokenStr() {
        return token == null ? "" : CinHelper.bytes2Hex(token);
    }

    protected UserAccount(Parcel in) {
        userId = in.readLong();
        pwd = in.createByteArray();
        token = in.createByteArray();
        status = in.readInt();
        userLevel = in.readLong();
        mobileNum = in.readString();
        phoneNumber = in.readString();
        name = in.readString();
        extSystemId = in.readString();
        realname = in.readString();
        extSystemEmail = in.readString();
        acount = in.readString();
        userType = in.readString();
        usernum = in.readString();
        remark = in.readString();
        cardType = in.readString();
        cardnum = in.readString();
        address = in.readString();
        label = in.readString();
        ext_01 = in.readString();
        ext_02 = in.readString();
        ext_03 = in.readString();
        ext_04 = in.readString();
        ext_05 = in.readString();
        company = in.readString();
        departmentinfo = in.readString();
        position = in.readString();
        geogPosinfo = in.readString();
        mood = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeByteArray(pwd);
        dest.writeByteArray(token);
        dest.writeInt(status);
        dest.writeLong(userLevel);
        dest.writeString(mobileNum);
        dest.writeString(phoneNumber);
        dest.writeString(name);
        dest.writeString(extSystemId);
        dest.writeString(realname);
        dest.writeString(extSystemEmail);
        dest.writeString(acount);
        dest.writeString(userType);
        dest.writeString(usernum);
        dest.writeString(remark);
        dest.writeString(cardType);
        dest.writeString(cardnum);
        dest.writeString(address);
        dest.writeString(label);
        dest.writeString(ext_01);
        dest.writeString(ext_02);
        dest.writeString(ext_03);
        dest.writeString(ext_04);
        dest.writeString(ext_05);
        dest.writeString(company);
        dest.writeString(departmentinfo);
        dest.writeString(position);
        dest.writeString(geogPosinfo);
        dest.writeString(mood);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
