package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A topic preset as kept locally.
 */
public class TopicPreset implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tID;
    private String tName;
    private String content;
    private Integer seq;
    private String code;
    private com.cydetia.mobile.esn.model.feed.MFeedRange range;
    private Integer scopeSave;
    private Integer alt;
    private Integer lbsModify;
    private String icon;
    private String tag;
    private Integer isDelete;
    private Integer isNew;
    private Integer sendNotice;
    private String cID;
    private String subMainPageCompanyID;

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public com.cydetia.mobile.esn.model.feed.MFeedRange getRange() {
        return range;
    }

    public void setRange(com.cydetia.mobile.esn.model.feed.MFeedRange range) {
        this.range = range;
    }

    public Integer getScopeSave() {
        return scopeSave;
    }

    public void setScopeSave(Integer scopeSave) {
        this.scopeSave = scopeSave;
    }

    public Integer getAlt() {
        return alt;
    }

    public void setAlt(Integer alt) {
        this.alt = alt;
    }

    public Integer getLbsModify() {
        return lbsModify;
    }

    public void setLbsModify(Integer lbsModify) {
        this.lbsModify = lbsModify;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public Integer getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(Integer sendNotice) {
        this.sendNotice = sendNotice;
    }

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public String getSubMainPageCompanyID() {
        return subMainPageCompanyID;
    }

    public void setSubMainPageCompanyID(String subMainPageCompanyID) {
        this.subMainPageCompanyID = subMainPageCompanyID;
    }

}
