package com.dalnetix.cinclient.entity;

/** The account and device data sent in the logon challenge and logon requests. */
public class CinUser {

    private long mUserId;
    private String mPassword;
    private String mToken;
    private int mLanguage;
    private String mDescription;
    private int mClientType;
    private String mClientVersion;
    private long mOem;
    private String mDeviceId;
    private String mPositionInfo;
    private String mPushToken;

    public long getUserId() { return mUserId; }
    public void setUserId(long userId) { mUserId = userId; }
    /** Password as hex text (see CinHelper.toByteArray). */
    public String getPassword() { return mPassword; }
    public void setPassword(String password) { mPassword = password; }
    /** Logon token as hex text. */
    public String getToken() { return mToken; }
    public void setToken(String token) { mToken = token; }
    public int getLanguage() { return mLanguage; }
    public void setLanguage(int language) { mLanguage = language; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public int getClientType() { return mClientType; }
    public void setClientType(int clientType) { mClientType = clientType; }
    public String getClientVersion() { return mClientVersion; }
    public void setClientVersion(String clientVersion) { mClientVersion = clientVersion; }
    public long getOem() { return mOem; }
    public void setOem(long oem) { mOem = oem; }
    public String getDeviceId() { return mDeviceId; }
    public void setDeviceId(String deviceId) { mDeviceId = deviceId; }
    /** "latitude,longitude" or null. */
    public String getPositionInfo() { return mPositionInfo; }
    public void setPositionInfo(String positionInfo) { mPositionInfo = positionInfo; }
    public String getPushToken() { return mPushToken; }
    public void setPushToken(String pushToken) { mPushToken = pushToken; }
}
