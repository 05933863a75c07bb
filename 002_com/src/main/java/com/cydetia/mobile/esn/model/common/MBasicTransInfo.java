package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;
import java.util.Map;

/**
 * Basic info of the synch step: server time, hosts, entry settings and the API status.
 */
public class MBasicTransInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String authInfo;
    private Map<String, Object> agreenmentInfo;
    private Long time;
    private String mobileHost;
    private String tokenHost;
    private String webHost;
    private String mdWebHost;
    private String webShort;
    private String upgradeHost;
    private String logHost;
    private String stepHost;
    private String performanceStatisticsUrl;
    private String communityCategory;
    private Integer enterType;
    private String communityID;
    private Integer visitShowType;
    private String accountIsolationID;
    private Integer groupChatEnable;
    private Integer openValidation;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public Map<String, Object> getAgreenmentInfo() {
        return agreenmentInfo;
    }

    public void setAgreenmentInfo(Map<String, Object> agreenmentInfo) {
        this.agreenmentInfo = agreenmentInfo;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getMobileHost() {
        return mobileHost;
    }

    public void setMobileHost(String mobileHost) {
        this.mobileHost = mobileHost;
    }

    public String getTokenHost() {
        return tokenHost;
    }

    public void setTokenHost(String tokenHost) {
        this.tokenHost = tokenHost;
    }

    public String getWebHost() {
        return webHost;
    }

    public void setWebHost(String webHost) {
        this.webHost = webHost;
    }

    public String getMdWebHost() {
        return mdWebHost;
    }

    public void setMdWebHost(String mdWebHost) {
        this.mdWebHost = mdWebHost;
    }

    public String getWebShort() {
        return webShort;
    }

    public void setWebShort(String webShort) {
        this.webShort = webShort;
    }

    public String getUpgradeHost() {
        return upgradeHost;
    }

    public void setUpgradeHost(String upgradeHost) {
        this.upgradeHost = upgradeHost;
    }

    public String getLogHost() {
        return logHost;
    }

    public void setLogHost(String logHost) {
        this.logHost = logHost;
    }

    public String getStepHost() {
        return stepHost;
    }

    public void setStepHost(String stepHost) {
        this.stepHost = stepHost;
    }

    public String getPerformanceStatisticsUrl() {
        return performanceStatisticsUrl;
    }

    public void setPerformanceStatisticsUrl(String performanceStatisticsUrl) {
        this.performanceStatisticsUrl = performanceStatisticsUrl;
    }

    public String getCommunityCategory() {
        return communityCategory;
    }

    public void setCommunityCategory(String communityCategory) {
        this.communityCategory = communityCategory;
    }

    public Integer getEnterType() {
        return enterType;
    }

    public void setEnterType(Integer enterType) {
        this.enterType = enterType;
    }

    public String getCommunityID() {
        return communityID;
    }

    public void setCommunityID(String communityID) {
        this.communityID = communityID;
    }

    public Integer getVisitShowType() {
        return visitShowType;
    }

    public void setVisitShowType(Integer visitShowType) {
        this.visitShowType = visitShowType;
    }

    public String getAccountIsolationID() {
        return accountIsolationID;
    }

    public void setAccountIsolationID(String accountIsolationID) {
        this.accountIsolationID = accountIsolationID;
    }

    public Integer getGroupChatEnable() {
        return groupChatEnable;
    }

    public void setGroupChatEnable(Integer groupChatEnable) {
        this.groupChatEnable = groupChatEnable;
    }

    public Integer getOpenValidation() {
        return openValidation;
    }

    public void setOpenValidation(Integer openValidation) {
        this.openValidation = openValidation;
    }

}
