package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A topic preset as the server sends it.
 */
public class MTopicPresetMini implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tID;
    private String tName;
    private String code;
    private String content;
    private String icon;
    private String tag;
    private String cID;
    private Integer alt;
    private Integer seq;
    private Integer scopeSave;
    private Integer lbsModify;
    private Integer sendNotice;
    private com.cydetia.mobile.esn.model.feed.MFeedRange range;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public Integer getAlt() {
        return alt;
    }

    public void setAlt(Integer alt) {
        this.alt = alt;
    }

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public Integer getScopeSave() {
        return scopeSave;
    }

    public void setScopeSave(Integer scopeSave) {
        this.scopeSave = scopeSave;
    }

    public Integer getLbsModify() {
        return lbsModify;
    }

    public void setLbsModify(Integer lbsModify) {
        this.lbsModify = lbsModify;
    }

    public Integer getSendNotice() {
        return sendNotice;
    }

    public void setSendNotice(Integer sendNotice) {
        this.sendNotice = sendNotice;
    }

    public com.cydetia.mobile.esn.model.feed.MFeedRange getRange() {
        return range;
    }

    public void setRange(com.cydetia.mobile.esn.model.feed.MFeedRange range) {
        this.range = range;
    }

}
