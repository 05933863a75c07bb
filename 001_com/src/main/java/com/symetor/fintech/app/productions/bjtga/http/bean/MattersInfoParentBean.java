package com.symetor.fintech.app.productions.bjtga.http.bean;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * A service item as the service catalogue and the "open a service" chain pass it on.
 */
public class MattersInfoParentBean implements Serializable {
    private String relMatterMode;
    private String isStandardMatter;
    private String type;
    private String matterName;
    private String basicCode;
    private String relRecId;
    private String id;

    public String getRelMatterMode() {
        return relMatterMode;
    }

    public void setRelMatterMode(String relMatterMode) {
        this.relMatterMode = relMatterMode;
    }

    public String getIsStandardMatter() {
        return isStandardMatter;
    }

    public void setIsStandardMatter(String isStandardMatter) {
        this.isStandardMatter = isStandardMatter;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMatterName() {
        return matterName;
    }

    public void setMatterName(String matterName) {
        this.matterName = matterName;
    }

    public String getBasicCode() {
        return basicCode;
    }

    public void setBasicCode(String basicCode) {
        this.basicCode = basicCode;
    }

    public String getRelRecId() {
        return relRecId;
    }

    public void setRelRecId(String relRecId) {
        this.relRecId = relRecId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
