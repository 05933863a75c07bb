package com.ralmetra.entity;

/**
 * One product page of the product list: product id, scene id and its URL.
 */
public class URLInf {

    private String pdId;
    private String fcnId;
    private String URL;

    public URLInf() {
    }

    public URLInf(String pdId, String fcnId, String url) {
        this.pdId = pdId;
        this.fcnId = fcnId;
        this.URL = url;
    }

    public String getPdId() {
        return pdId;
    }

    public void setPdId(String pdId) {
        this.pdId = pdId;
    }

    public String getFcnId() {
        return fcnId;
    }

    public void setFcnId(String fcnId) {
        this.fcnId = fcnId;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }
}
