package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A preset menu as the server sends it.
 */
public class MPresetMenuMini implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mID;
    private String mName;
    private String code;
    private String content;
    private String icon;
    private Integer status;
    private MTopicPresetMini topicPreset;
    private MBottomButtonStyle buttonStyle;
    private String openType;
    private String accessControlType;
    private String defaultEnter;
    private String subMainPageCompanyID;
    private String showRedDot;
    private String cID;

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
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

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public MTopicPresetMini getTopicPreset() {
        return topicPreset;
    }

    public void setTopicPreset(MTopicPresetMini topicPreset) {
        this.topicPreset = topicPreset;
    }

    public MBottomButtonStyle getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(MBottomButtonStyle buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getAccessControlType() {
        return accessControlType;
    }

    public void setAccessControlType(String accessControlType) {
        this.accessControlType = accessControlType;
    }

    public String getDefaultEnter() {
        return defaultEnter;
    }

    public void setDefaultEnter(String defaultEnter) {
        this.defaultEnter = defaultEnter;
    }

    public String getSubMainPageCompanyID() {
        return subMainPageCompanyID;
    }

    public void setSubMainPageCompanyID(String subMainPageCompanyID) {
        this.subMainPageCompanyID = subMainPageCompanyID;
    }

    public String getShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(String showRedDot) {
        this.showRedDot = showRedDot;
    }

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

}
