package com.symetor.fintech.app.commons.ga.http.memory;

import com.symetor.fintech.app.commons.ga.http.bean.response.StaffInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.router.core.CCBRouter;

/**
 * The session kept in memory: tenancy and app ids, the logged-in user and the chat settings.
 */
public class MemoryData {
    private static final MemoryData INSTANCE = new MemoryData();

    private String tenancyId;
    private String appId;
    private String openAppId;
    private String wxMiniappKey;
    private UserInfoResponseBean userInfo;
    private StaffInfoResponseBean staffInfo;
    private String CHAT_APPID;
    private String CHAT_ORG;
    private String CHAT_TOKEN;

    public static MemoryData getInstance() {
        return INSTANCE;
    }

    public String getTenancyId() {
        return tenancyId;
    }

    public void setTenancyId(String tenancyId) {
        this.tenancyId = tenancyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getOpenAppId() {
        return openAppId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public String getWxMiniappKey() {
        return wxMiniappKey;
    }

    public void setWxMiniappKey(String wxMiniappKey) {
        this.wxMiniappKey = wxMiniappKey;
    }

    /** The logged-in user; a guest holds an empty one, as UserInfoUtil.cleanUser leaves it. */
    public UserInfoResponseBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfoResponseBean();
        }
        return userInfo;
    }

    public void setUserInfo(UserInfoResponseBean userInfo) {
        this.userInfo = userInfo;
    }

    public StaffInfoResponseBean getStaffInfo() {
        return staffInfo;
    }

    /** The region of the user's location, as stored (with its validity) by the GASPD store. */
    public String getRegionCode() {
        return (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
    }

    /** The device id stored by the GASPD store. */
    public String getDeviceId() {
        return (String) CCBRouter.getInstance().build("/GASPD/getMyDeviceId").value();
    }

    public String getCHAT_APPID() {
        return CHAT_APPID;
    }

    public void setCHAT_APPID(String CHAT_APPID) {
        this.CHAT_APPID = CHAT_APPID;
    }

    public String getCHAT_ORG() {
        return CHAT_ORG;
    }

    public void setCHAT_ORG(String CHAT_ORG) {
        this.CHAT_ORG = CHAT_ORG;
    }

    public String getCHAT_TOKEN() {
        return CHAT_TOKEN;
    }

    public void setCHAT_TOKEN(String CHAT_TOKEN) {
        this.CHAT_TOKEN = CHAT_TOKEN;
    }
}
