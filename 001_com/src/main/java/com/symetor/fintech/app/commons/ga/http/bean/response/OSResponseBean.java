package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;

/**
 * Reply of the object storage upload: the stored object's name.
 */
public class OSResponseBean implements Serializable {
    public String ObjNm;
}
