package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Reply body of its server interface (ImageServiceUploadImageResponseBean1).
 */
public class ImageServiceUploadImageResponseBean1 implements Serializable {
    private String objNm;

    public String getObjNm() {
        return objNm;
    }

    public void setObjNm(String objNm) {
        this.objNm = objNm;
    }

}
