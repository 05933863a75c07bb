package com.symetor.framework.ocr.ocrentity;

import android.graphics.Bitmap;

/**
 * 身份证国徽面识别结果：签发机关、有效期（起-止）.
 */
public class OcrIDCardSideBackEntity {
    private String IDCardAuthority;
    private String IDCardValid;
    private Bitmap IDCardBackPicture;

    public OcrIDCardSideBackEntity(String authority, String valid, Bitmap backPicture) {
        this.IDCardAuthority = authority;
        this.IDCardValid = valid;
        this.IDCardBackPicture = backPicture;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    /** 有效期，格式 起始日期-截止日期 */
    public String getIDCardValid() {
        return IDCardValid;
    }

    public Bitmap getIDCardBackPicture() {
        return IDCardBackPicture;
    }
}
