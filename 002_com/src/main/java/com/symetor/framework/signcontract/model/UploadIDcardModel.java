package com.symetor.framework.signcontract.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身份证上传页面之间传递的数据：识别出的身份证信息、已保存的照片文件名、客户号与分行号.
 */
public class UploadIDcardModel implements Parcelable {

    private String IDCardName;
    private String IDCardID;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAddress;
    private String IDCardAuthority;
    private String IDCardValidBegin;
    private String IDCardValidEnd;
    private String IDCardPicture;
    private String IDCardBackPicture;
    private String IDCardAvatar;
    private String userId;
    private String userP6Id;
    private String branchId;
    private String IDcardType;

    public UploadIDcardModel() {
    }

    protected UploadIDcardModel(Parcel in) {
        IDCardName = in.readString();
        IDCardID = in.readString();
        IDCardSex = in.readString();
        IDCardNation = in.readString();
        IDCardBirthday = in.readString();
        IDCardAddress = in.readString();
        IDCardAuthority = in.readString();
        IDCardValidBegin = in.readString();
        IDCardValidEnd = in.readString();
        IDCardPicture = in.readString();
        IDCardBackPicture = in.readString();
        IDCardAvatar = in.readString();
        userId = in.readString();
        userP6Id = in.readString();
        branchId = in.readString();
        IDcardType = in.readString();
    }

    public static final Creator<UploadIDcardModel> CREATOR = new Creator<UploadIDcardModel>() {
        @Override
        public UploadIDcardModel createFromParcel(Parcel in) {
            return new UploadIDcardModel(in);
        }

        @Override
        public UploadIDcardModel[] newArray(int size) {
            return new UploadIDcardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IDCardName);
        dest.writeString(IDCardID);
        dest.writeString(IDCardSex);
        dest.writeString(IDCardNation);
        dest.writeString(IDCardBirthday);
        dest.writeString(IDCardAddress);
        dest.writeString(IDCardAuthority);
        dest.writeString(IDCardValidBegin);
        dest.writeString(IDCardValidEnd);
        dest.writeString(IDCardPicture);
        dest.writeString(IDCardBackPicture);
        dest.writeString(IDCardAvatar);
        dest.writeString(userId);
        dest.writeString(userP6Id);
        dest.writeString(branchId);
        dest.writeString(IDcardType);
    }

    public String getIDCardName() {
        return IDCardName;
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }

    public String getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(String IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public String getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(String IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    public String getIDCardAvatar() {
        return IDCardAvatar;
    }

    public void setIDCardAvatar(String IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserP6Id() {
        return userP6Id;
    }

    public void setUserP6Id(String userP6Id) {
        this.userP6Id = userP6Id;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getIDcardType() {
        return IDcardType;
    }

    public void setIDcardType(String IDcardType) {
        this.IDcardType = IDcardType;
    }

    @Override
    public String toString() {
        return "UploadIDcardModel{" + "IDCardName=" + IDCardName + ", " + "IDCardID=" + IDCardID + ", " + "IDCardSex=" + IDCardSex + ", " + "IDCardNation=" + IDCardNation + ", " + "IDCardBirthday=" + IDCardBirthday + ", " + "IDCardAddress=" + IDCardAddress + ", " + "IDCardAuthority=" + IDCardAuthority + ", " + "IDCardValidBegin=" + IDCardValidBegin + ", " + "IDCardValidEnd=" + IDCardValidEnd + ", " + "IDCardPicture=" + IDCardPicture + ", " + "IDCardBackPicture=" + IDCardBackPicture + ", " + "IDCardAvatar=" + IDCardAvatar + ", " + "userId=" + userId + ", " + "userP6Id=" + userP6Id + ", " + "branchId=" + branchId + ", " + "IDcardType=" + IDcardType + "}";
    }
}
