package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (JGJUrlRequestBean).
 */
public class JGJUrlRequestBean implements Serializable {
    private String prodId;
    private String matter_id;
    public JGJUrlRequestBean() {
    }

    public JGJUrlRequestBean(String matter_id, String prodId) {
        this.matter_id = matter_id;
        this.prodId = prodId;
    }

    public String getMatter_id() {
        return matter_id;
    }

    public void setMatter_id(String matter_id) {
        this.matter_id = matter_id;
    }

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

}
