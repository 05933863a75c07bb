package com.symetor.fintech.app.productions.bjtga.http.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * The avatar picture the H5 page hands over for upload.
 */
public class UpdateFacePicBean implements Serializable {
    private String info;
    private boolean succeed;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

}
