package com.syvonix.lib.applet.db.entity;

/**
 * An applet as the SDK stores it: store metadata of the version it has, where it is unpacked,
 * and how often and when it was last used.
 */
public class FinApplet {

    private String id;
    private String codeId;
    private String appletType;
    private String developer;
    private int developerStatus;
    private String path;
    private String icon;
    private String description;
    private String name;
    private String thumbnail;
    private String version;
    private String versionDescription;
    private int sequence;
    private boolean inGrayRelease;
    private String groupId;
    private String groupName;
    private java.util.Map<String, Object> info;
    private java.util.Map<String, Object> wechatLoginInfo;
    private String appTag;
    private int privacySettingType;
    private String apiUrl;
    private String frameworkVersion;
    private String fileMd5;
    private java.util.List<com.syvonix.lib.applet.rest.model.Package> packages;
    private int numberUsed;
    private long timeLastUsed;
    private String finStoreName;
    private String url;
    private String createdBy;
    private long createdTime;
    private boolean needCrt;
    /** The host user the applet was used by (used-applet records are kept per user). */
    private String userId;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCodeId() { return codeId; }
    public void setCodeId(String codeId) { this.codeId = codeId; }
    public String getAppletType() { return appletType; }
    public void setAppletType(String appletType) { this.appletType = appletType; }
    public String getDeveloper() { return developer; }
    public void setDeveloper(String developer) { this.developer = developer; }
    public int getDeveloperStatus() { return developerStatus; }
    public void setDeveloperStatus(int developerStatus) { this.developerStatus = developerStatus; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getVersionDescription() { return versionDescription; }
    public void setVersionDescription(String versionDescription) { this.versionDescription = versionDescription; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
    public boolean getInGrayRelease() { return inGrayRelease; }
    public void setInGrayRelease(boolean inGrayRelease) { this.inGrayRelease = inGrayRelease; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public java.util.Map<String, Object> getInfo() { return info; }
    public void setInfo(java.util.Map<String, Object> info) { this.info = info; }
    public java.util.Map<String, Object> getWechatLoginInfo() { return wechatLoginInfo; }
    public void setWechatLoginInfo(java.util.Map<String, Object> wechatLoginInfo) { this.wechatLoginInfo = wechatLoginInfo; }
    public String getAppTag() { return appTag; }
    public void setAppTag(String appTag) { this.appTag = appTag; }
    public int getPrivacySettingType() { return privacySettingType; }
    public void setPrivacySettingType(int privacySettingType) { this.privacySettingType = privacySettingType; }
    public String getApiUrl() { return apiUrl; }
    public void setApiUrl(String apiUrl) { this.apiUrl = apiUrl; }
    public String getFrameworkVersion() { return frameworkVersion; }
    public void setFrameworkVersion(String frameworkVersion) { this.frameworkVersion = frameworkVersion; }
    public String getFileMd5() { return fileMd5; }
    public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
    public java.util.List<com.syvonix.lib.applet.rest.model.Package> getPackages() { return packages; }
    public void setPackages(java.util.List<com.syvonix.lib.applet.rest.model.Package> packages) { this.packages = packages; }
    public int getNumberUsed() { return numberUsed; }
    public void setNumberUsed(int numberUsed) { this.numberUsed = numberUsed; }
    public long getTimeLastUsed() { return timeLastUsed; }
    public void setTimeLastUsed(long timeLastUsed) { this.timeLastUsed = timeLastUsed; }
    public String getFinStoreName() { return finStoreName; }
    public void setFinStoreName(String finStoreName) { this.finStoreName = finStoreName; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCreatedBy() { return createdBy; }
    public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
    public long getCreatedTime() { return createdTime; }
    public void setCreatedTime(long createdTime) { this.createdTime = createdTime; }

    /** True when the applet's domains must be checked against downloaded certificates. */
    public boolean isNeedCrt() { return needCrt; }
    public void setNeedCrt(boolean needCrt) { this.needCrt = needCrt; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
