package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JS parameter: download a picture (type 0 picture, 1 person avatar, 2 group avatar).
 */
public class JSPicDownloadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String callbackId;
    private String picID;
    private String type;
    private String size;
    private String cdnAddr;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getPicID() {
        return picID;
    }

    public void setPicID(String picID) {
        this.picID = picID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCdnAddr() {
        return cdnAddr;
    }

    public void setCdnAddr(String cdnAddr) {
        this.cdnAddr = cdnAddr;
    }

}
