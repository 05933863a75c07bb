package com.obvalin.teatalk.settings;

import android.content.Context;
import android.net.Uri;

/**
 * Settings of the logged-in user, kept in the settings table of the user database: own card,
 * contact and favourite versions, do-not-disturb window, alert switches, unread counters and
 * drafts.
 */
public class UserSetting extends BaseSetting {

    private static final String CONTACT_SYNC_STATUS = "CONTACT_SYNC_STATUS";
    private static final String CONTACT_VERSION = "CONTACT_VERSION";
    private static final String D_N_D_INTERVAL = "D_N_D_INTERVAL";
    private static final String D_N_D_START = "D_N_D_START";
    private static final String FAVORITE_CONTACT_VERSION = "FAVORITE_CONTACT_VERSION";
    private static final String LOCAL_CONTACT_VERSION = "LOCAL_CONTACT_VERSION";
    private static final String NEW_ENTERPRISE_ID = "NEW_ENTERPRISE_ID";
    private static final String NEW_ENTERPRISE_USER_ID = "NEW_ENTERPRISE_USER_ID";
    private static final String NEW_TOPIC_USER = "NEW_TOPIC_USER";
    private static final String SELF_AVATAR_ID = "SELF_AVATAR_ID";
    private static final String SELF_CARD_EXPRESSION = "SELF_CARD_EXPRESSION";
    private static final String SELF_CARD_GENDER = "SELF_CARD_GENDER";
    private static final String SELF_CARD_MOOD = "SELF_CARD_MOOD";
    private static final String SELF_CARD_NAME = "SELF_CARD_NAME";
    private static final String SELF_CARD_VERSION = "SELF_CARD_VERSION";
    private static final String SELF_E_MAIL = "SELF_E_MAIL";
    private static final String SELF_MAIL_ADDR = "SELF_MAIL_ADDR";
    private static final String SELF_MAIL_CODE = "SELF_MAIL_CODE";
    private static final String SESSION_UNREAD_COUNT = "SESSION_UNREAD_COUNT";
    private static final String SOCIAL_CONTACT_NOTIFY_UNREAD_COUNT = "SOCIAL_CONTACT_NOTIFY_UNREAD_COUNT";
    private static final String SOCIAL_FRIEND_VERSION = "SOCIAL_FRIEND_VERSION";
    private static final String CREDENTIAL = "CREDENTIAL";
    private static final String ENTERPRIZE_VERSION = "ENTERPRIZE_VERSION";
    private static final String SERVER_CONTACT_VERSION = "SERVER_CONTACT_VERSION";
    private static final String SETTING_VALUE = "SETTING_VALUE";
    private static final String SWITCH_VALUE = "SWITCH_VALUE";
    private static final String SWTICH_VERSION = "SWTICH_VERSION";
    private static final String TOKEN = "TOKEN";
    private static final String NEW_TOPIC = "NEW_TOPIC";
    private static final String NOTIFY_ALERT = "NOTIFY_ALERT";
    private static final String SHAKE_ALERT = "SHAKE_ALERT";
    private static final String SOUND_ALERT = "SOUND_ALERT";
    private static final String SYNC_CONTACT_OPEN = "SYNC_CONTACT_OPEN";
    private static final String FAVORITE_REMAIN = "FAVORITE_REMAIN";
    private static final String SOCIAL_SELF_COVER_I_D = "SOCIAL_SELF_COVER_I_D";
    private static final String BLOCK_LIST_VERSION = "BLOCK_LIST_VERSION";
    private static final String FREE_S_M_S_DAY_QUOTA = "FREE_S_M_S_DAY_QUOTA";
    private static final String FREE_S_M_S_MONTH_QUOTA = "FREE_S_M_S_MONTH_QUOTA";
    private static final String SOCIAL_SELF_COVER_SIZE = "SOCIAL_SELF_COVER_SIZE";
    private static final String MESSAGE_PREVIEW = "MESSAGE_PREVIEW";
    private static final String SOCIAL_CONTACT_NOTIFY_ALERT = "SOCIAL_CONTACT_NOTIFY_ALERT";
    private static final String GET_USER_ID_O_K = "GET_USER_ID_O_K";
    private static final String LAST_SEEN_VISIABLE = "LAST_SEEN_VISIABLE";
    private static final String NEW_SOCIAL_NOTIFY = "NEW_SOCIAL_NOTIFY";
    private static final String SOCIAL_CONTENT_NOTIFY_ALERT = "SOCIAL_CONTENT_NOTIFY_ALERT";
    private static final String SOCIAL_VISIT_LIMIT = "SOCIAL_VISIT_LIMIT";
    private static final String SYNC_CONTACT_SETTING = "SYNC_CONTACT_SETTING";
    private static final String USE_HANDSET = "USE_HANDSET";
    private static final String SOCIAL_DRAFT = "SOCIAL_DRAFT_";

    public UserSetting(Context context, Uri uri) {
        super(context, uri);
    }

    /** Extra setters taking the card's byte values. */
    public void setSelfCardExpression(byte value) {
        setSelfCardExpression((int) value);
    }

    public void setSelfCardGender(byte value) {
        setSelfCardGender((int) value);
    }

    public String getSocialDraft(String sessionId, String defaultValue) {
        return getStringValue(SOCIAL_DRAFT + sessionId, defaultValue);
    }

    public void setSocialDraft(String sessionId, String draft) {
        writeStringValue(SOCIAL_DRAFT + sessionId, draft);
    }

    public int getContactSyncStatus() {
        return getIntValue(CONTACT_SYNC_STATUS, 0);
    }

    public void setContactSyncStatus(int value) {
        writeIntValue(CONTACT_SYNC_STATUS, value);
    }

    public long getContactVersion() {
        return getLongValue(CONTACT_VERSION, 0);
    }

    public void setContactVersion(long value) {
        writeLongValue(CONTACT_VERSION, value);
    }

    public long getDNDInterval() {
        return getLongValue(D_N_D_INTERVAL, 0);
    }

    public void setDNDInterval(long value) {
        writeLongValue(D_N_D_INTERVAL, value);
    }

    public long getDNDStart() {
        return getLongValue(D_N_D_START, 0);
    }

    public void setDNDStart(long value) {
        writeLongValue(D_N_D_START, value);
    }

    public long getFavoriteContactVersion() {
        return getLongValue(FAVORITE_CONTACT_VERSION, 0);
    }

    public void setFavoriteContactVersion(long value) {
        writeLongValue(FAVORITE_CONTACT_VERSION, value);
    }

    public long getLocalContactVersion() {
        return getLongValue(LOCAL_CONTACT_VERSION, 0);
    }

    public void setLocalContactVersion(long value) {
        writeLongValue(LOCAL_CONTACT_VERSION, value);
    }

    public String getNewEnterpriseId() {
        return getStringValue(NEW_ENTERPRISE_ID, null);
    }

    public void setNewEnterpriseId(String value) {
        writeStringValue(NEW_ENTERPRISE_ID, value);
    }

    public String getNewEnterpriseUserId() {
        return getStringValue(NEW_ENTERPRISE_USER_ID, null);
    }

    public void setNewEnterpriseUserId(String value) {
        writeStringValue(NEW_ENTERPRISE_USER_ID, value);
    }

    public long getNewTopicUser() {
        return getLongValue(NEW_TOPIC_USER, 0);
    }

    public void setNewTopicUser(long value) {
        writeLongValue(NEW_TOPIC_USER, value);
    }

    public String getSelfAvatarId() {
        return getStringValue(SELF_AVATAR_ID, null);
    }

    public void setSelfAvatarId(String value) {
        writeStringValue(SELF_AVATAR_ID, value);
    }

    public int getSelfCardExpression() {
        return getIntValue(SELF_CARD_EXPRESSION, 0);
    }

    public void setSelfCardExpression(int value) {
        writeIntValue(SELF_CARD_EXPRESSION, value);
    }

    public int getSelfCardGender() {
        return getIntValue(SELF_CARD_GENDER, 0);
    }

    public void setSelfCardGender(int value) {
        writeIntValue(SELF_CARD_GENDER, value);
    }

    public String getSelfCardMood() {
        return getStringValue(SELF_CARD_MOOD, null);
    }

    public void setSelfCardMood(String value) {
        writeStringValue(SELF_CARD_MOOD, value);
    }

    public String getSelfCardName() {
        return getStringValue(SELF_CARD_NAME, null);
    }

    public void setSelfCardName(String value) {
        writeStringValue(SELF_CARD_NAME, value);
    }

    public long getSelfCardVersion() {
        return getLongValue(SELF_CARD_VERSION, 0);
    }

    public void setSelfCardVersion(long value) {
        writeLongValue(SELF_CARD_VERSION, value);
    }

    public String getSelfEMail() {
        return getStringValue(SELF_E_MAIL, null);
    }

    public void setSelfEMail(String value) {
        writeStringValue(SELF_E_MAIL, value);
    }

    public String getSelfMailAddr() {
        return getStringValue(SELF_MAIL_ADDR, null);
    }

    public void setSelfMailAddr(String value) {
        writeStringValue(SELF_MAIL_ADDR, value);
    }

    public String getSelfMailCode() {
        return getStringValue(SELF_MAIL_CODE, null);
    }

    public void setSelfMailCode(String value) {
        writeStringValue(SELF_MAIL_CODE, value);
    }

    public int getSessionUnreadCount() {
        return getIntValue(SESSION_UNREAD_COUNT, 0);
    }

    public void setSessionUnreadCount(int value) {
        writeIntValue(SESSION_UNREAD_COUNT, value);
    }

    public int getSocialContactNotifyUnreadCount() {
        return getIntValue(SOCIAL_CONTACT_NOTIFY_UNREAD_COUNT, 0);
    }

    public void setSocialContactNotifyUnreadCount(int value) {
        writeIntValue(SOCIAL_CONTACT_NOTIFY_UNREAD_COUNT, value);
    }

    public long getSocialFriendVersion() {
        return getLongValue(SOCIAL_FRIEND_VERSION, 0);
    }

    public void setSocialFriendVersion(long value) {
        writeLongValue(SOCIAL_FRIEND_VERSION, value);
    }

    public String getCredential() {
        return getStringValue(CREDENTIAL, null);
    }

    public void setCredential(String value) {
        writeStringValue(CREDENTIAL, value);
    }

    public int getEnterprizeVersion() {
        return getIntValue(ENTERPRIZE_VERSION, 0);
    }

    public void setEnterprizeVersion(int value) {
        writeIntValue(ENTERPRIZE_VERSION, value);
    }

    public long getServerContactVersion() {
        return getLongValue(SERVER_CONTACT_VERSION, 0);
    }

    public void setServerContactVersion(long value) {
        writeLongValue(SERVER_CONTACT_VERSION, value);
    }

    public long getSettingValue() {
        return getLongValue(SETTING_VALUE, -1);
    }

    public void setSettingValue(long value) {
        writeLongValue(SETTING_VALUE, value);
    }

    public long getSwitchValue() {
        return getLongValue(SWITCH_VALUE, -1);
    }

    public void setSwitchValue(long value) {
        writeLongValue(SWITCH_VALUE, value);
    }

    public long getSwtichVersion() {
        return getLongValue(SWTICH_VERSION, 0);
    }

    public void setSwtichVersion(long value) {
        writeLongValue(SWTICH_VERSION, value);
    }

    public String getToken() {
        return getStringValue(TOKEN, null);
    }

    public void setToken(String value) {
        writeStringValue(TOKEN, value);
    }

    public boolean isNewTopic() {
        return getBooleanValue(NEW_TOPIC, false);
    }

    public void setNewTopic(boolean value) {
        writeBooleanValue(NEW_TOPIC, value);
    }

    /** Sets the new-topic flag and remembers who posted it. */
    public void setNewTopic(boolean value, long userId) {
        writeBooleanValue(NEW_TOPIC, value);
        writeLongValue(NEW_TOPIC_USER, userId);
    }

    public boolean isNotifyAlert() {
        return getBooleanValue(NOTIFY_ALERT, true);
    }

    public void setNotifyAlert(boolean value) {
        writeBooleanValue(NOTIFY_ALERT, value);
    }

    public boolean isShakeAlert() {
        return getBooleanValue(SHAKE_ALERT, true);
    }

    public void setShakeAlert(boolean value) {
        writeBooleanValue(SHAKE_ALERT, value);
    }

    public boolean isSoundAlert() {
        return getBooleanValue(SOUND_ALERT, true);
    }

    public void setSoundAlert(boolean value) {
        writeBooleanValue(SOUND_ALERT, value);
    }

    public boolean isSyncContactOpen() {
        return getBooleanValue(SYNC_CONTACT_OPEN, false);
    }

    public void setSyncContactOpen(boolean value) {
        writeBooleanValue(SYNC_CONTACT_OPEN, value);
    }

    public long getFavoriteRemain() {
        return getLongValue(FAVORITE_REMAIN, -1);
    }

    public void setFavoriteRemain(long value) {
        writeLongValue(FAVORITE_REMAIN, value);
    }

    public String getSocialSelfCoverID() {
        return getStringValue(SOCIAL_SELF_COVER_I_D, null);
    }

    public void setSocialSelfCoverID(String value) {
        writeStringValue(SOCIAL_SELF_COVER_I_D, value);
    }

    public long getBlockListVersion() {
        return getLongValue(BLOCK_LIST_VERSION, 0);
    }

    public void setBlockListVersion(long value) {
        writeLongValue(BLOCK_LIST_VERSION, value);
    }

    public long getFreeSMSDayQuota() {
        return getLongValue(FREE_S_M_S_DAY_QUOTA, 0);
    }

    public void setFreeSMSDayQuota(long value) {
        writeLongValue(FREE_S_M_S_DAY_QUOTA, value);
    }

    public long getFreeSMSMonthQuota() {
        return getLongValue(FREE_S_M_S_MONTH_QUOTA, 0);
    }

    public void setFreeSMSMonthQuota(long value) {
        writeLongValue(FREE_S_M_S_MONTH_QUOTA, value);
    }

    public int getSocialSelfCoverSize() {
        return getIntValue(SOCIAL_SELF_COVER_SIZE, 0);
    }

    public void setSocialSelfCoverSize(int value) {
        writeIntValue(SOCIAL_SELF_COVER_SIZE, value);
    }

    public boolean isMessagePreview() {
        return getBooleanValue(MESSAGE_PREVIEW, true);
    }

    public void setMessagePreview(boolean value) {
        writeBooleanValue(MESSAGE_PREVIEW, value);
    }

    public boolean isSocialContactNotifyAlert() {
        return getBooleanValue(SOCIAL_CONTACT_NOTIFY_ALERT, true);
    }

    public void setSocialContactNotifyAlert(boolean value) {
        writeBooleanValue(SOCIAL_CONTACT_NOTIFY_ALERT, value);
    }

    public boolean isGetUserIdOK() {
        return getBooleanValue(GET_USER_ID_O_K, false);
    }

    public void setGetUserIdOK(boolean value) {
        writeBooleanValue(GET_USER_ID_O_K, value);
    }

    public boolean isLastSeenVisiable() {
        return getBooleanValue(LAST_SEEN_VISIABLE, true);
    }

    public void setLastSeenVisiable(boolean value) {
        writeBooleanValue(LAST_SEEN_VISIABLE, value);
    }

    public boolean isNewSocialNotify() {
        return getBooleanValue(NEW_SOCIAL_NOTIFY, false);
    }

    public void setNewSocialNotify(boolean value) {
        writeBooleanValue(NEW_SOCIAL_NOTIFY, value);
    }

    public boolean isSocialContentNotifyAlert() {
        return getBooleanValue(SOCIAL_CONTENT_NOTIFY_ALERT, true);
    }

    public void setSocialContentNotifyAlert(boolean value) {
        writeBooleanValue(SOCIAL_CONTENT_NOTIFY_ALERT, value);
    }

    public boolean isSocialVisitLimit() {
        return getBooleanValue(SOCIAL_VISIT_LIMIT, false);
    }

    public void setSocialVisitLimit(boolean value) {
        writeBooleanValue(SOCIAL_VISIT_LIMIT, value);
    }

    public boolean isSyncContactSetting() {
        return getBooleanValue(SYNC_CONTACT_SETTING, false);
    }

    public void setSyncContactSetting(boolean value) {
        writeBooleanValue(SYNC_CONTACT_SETTING, value);
    }

    public boolean isUseHandset() {
        return getBooleanValue(USE_HANDSET, false);
    }

    public void setUseHandset(boolean value) {
        writeBooleanValue(USE_HANDSET, value);
    }

}
