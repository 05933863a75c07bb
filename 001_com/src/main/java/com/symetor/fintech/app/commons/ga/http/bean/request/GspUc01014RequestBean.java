/*
 * Holds five String values with plain accessors. The only constructor takes ejectType and
 * ejectVersion, so those two are set at creation, while ejectTypeName, ejectTitle and ejectContent
 * stay null until their setters run.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc01014RequestBean {

    /**
     * ejectType： 弹窗类型
     */
    private String ejectType;

    /**
     * ejectVersion ：弹窗版本号
     */
    private String ejectVersion;

    /**
     * ejectTypeName： 弹窗类型名称
     */
    private String ejectTypeName;

    /**
     * ejectTitle ：弹窗标题
     */
    private String ejectTitle;

    /**
     * ejectContent：弹窗消息主体
     */
    private String ejectContent;


    /**
     * No no-arg constructor is declared, so an instance cannot be made without passing both
     * values, though null may be passed for either.
     */
    public GspUc01014RequestBean(String ejectType, String ejectVersion) {
        this.ejectType = ejectType;
        this.ejectVersion = ejectVersion;
    }

    public String getEjectType() {
        return ejectType;
    }

    public void setEjectType(String ejectType) {
        this.ejectType = ejectType;
    }

    public String getEjectVersion() {
        return ejectVersion;
    }

    /**
     * Setters can replace the values the constructor set.
     */
    public void setEjectVersion(String ejectVersion) {
        this.ejectVersion = ejectVersion;
    }

    public String getEjectTypeName() {
        return ejectTypeName;
    }

    public void setEjectTypeName(String ejectTypeName) {
        this.ejectTypeName = ejectTypeName;
    }

    public String getEjectTitle() {
        return ejectTitle;
    }

    public void setEjectTitle(String ejectTitle) {
        this.ejectTitle = ejectTitle;
    }

    public String getEjectContent() {
        return ejectContent;
    }

    public void setEjectContent(String ejectContent) {
        this.ejectContent = ejectContent;
    }
}
