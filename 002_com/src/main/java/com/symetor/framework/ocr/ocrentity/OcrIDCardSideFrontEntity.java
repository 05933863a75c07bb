package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

/**
 * 身份证人像面识别结果.
 */
public class OcrIDCardSideFrontEntity {
    private String IDCardID;
    private String IDCardName;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAddress;
    private Bitmap IDCardPicture;
    private Bitmap IDCardAvatar;

    public OcrIDCardSideFrontEntity(String id, String name, String sex, String nation, String birthday, String address,
                                    Bitmap picture, Bitmap avatar) {
        this.IDCardID = id;
        this.IDCardName = name;
        this.IDCardSex = sex;
        this.IDCardNation = nation;
        this.IDCardBirthday = birthday;
        this.IDCardAddress = address;
        this.IDCardPicture = picture;
        this.IDCardAvatar = avatar;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public String getIDCardName() {
        return IDCardName;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public Bitmap getIDCardPicture() {
        return IDCardPicture;
    }

    public Bitmap getIDCardAvatar() {
        return IDCardAvatar;
    }

    @Override
    public String toString() {
        return "OcrIDCardSideFrontEntity{name=" + IDCardName + ", sex=" + IDCardSex + ", nation=" + IDCardNation
                + ", birthday=" + IDCardBirthday + "}";
    }
}
