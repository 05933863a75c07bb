/*
 * Stores app-wide settings as key/value pairs through the typed write and get helpers inherited
 * from BaseSetting, mostly as a setter and a getter that share one key. Most methods pass a value
 * straight through, and each getter names its own fallback: usually null, 0 or false, and
 * sometimes "" or a configured default. A few methods do more. Some build their key from an
 * argument (notification center entries, push tokens), one packs an int array into a single string
 * (smileys), and one pair copies server addresses between storage and the static arrays in
 * SystemParamsConfig. The two restore methods only act after their save counterparts have stored
 * usable values.
 */
package com.obvalin.teatalk.settings;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.SmileyManager;
import com.obvalin.teatalk.utils.Trace;

public class CommonSetting extends BaseSetting {

    /**
     * Each string value, not the constant's name, is the persisted key, so changing a string
     * leaves values stored under the old key unreadable; renaming a constant is harmless.
     */
    private static final String CURRENT_VERSION   = "CURRENT_VERSION";
    private static final String APP_CENTER_URL    = "APP_CENTER_URL";
    private static final String KICK_OFF_WARNING  = "KICK_OFF_WARNING";
    private static final String PWD_PATTERN       = "PWD_PATTERN";
    private static final String DOWNLOAD_URL      = "DOWNLOAD_URL";
    private static final String DETAIL_URL        = "DETAIL_URL";
    private static final String EMOTICON_LIST_VERSION = "EMOTICON_LIST_VERSION";
    private static final String LAST_EMOTICON_LIST_VERSION_TIME = "LAST_EMOTICON_LIST_VERSION_TIME";
    private static final String NAV_STATUS        = "NAV_STATUS";
    private static final String LAST_GET_SMS_BASE_TIME = "LAST_GET_SMS_BASE_TIME";
    private static final String REIGSTER_GET_SMS_MOBILE = "REIGSTER_GET_SMS_MOBILE";
    private static final String REGISTER_SMS_REGION_ABBR = "REGISTER_SMS_REGION_ABBR";
    private static final String DOMAIN             = "DOMAIN";
    private static final String PC_UPLOAD_CONTACT  = "PC_UPLOAD_CONTACT";
    private static final String LAST_LOCATION_LATITUDE  = "LAST_LOCATION_LATITUDE";
    private static final String LAST_LOCATION_LONGITUDE = "LAST_LOCATION_LONGITUDE";
    private static final String IS_SHOW_LOG_OFF_ERROR_MSG    = "IS_SHOW_LOG_OFF_ERROR_MSG";
    private static final String LOG_OFF_ERROR_MSG = "LOG_OFF_ERROR_MSG";
    private static final String IS_SHOW_FORCE_UPGRADE_ERROR_MSG    = "IS_SHOW_FORCE_UPGRADE_ERROR_MSG";
    private static final String FORCE_UPGRADE_ERROR_MSG = "FORCE_UPGRADE_ERROR_MSG";
    private static final String FORCE_UPGRADE_DOWNLOAD_URL = "FORCE_UPGRADE_DOWNLOAD_URL";
    private static final String CURRENT_REGION_VERSION = "CURRENT_REGION_VERSION";
    private static final String CONTACT_VIEW_ITEM_FILE_NAME = "CONTACT_VIEW_ITEM_FILE_NAME";
    
    /**
     * The stored key is "DIALPAD_SETTING", which differs from the constant's name; code that reads
     * this value through another key must use that string.
     */
    private static final String DIALPAD_POSITION   = "DIALPAD_SETTING";
    private static final String BASE_QR_URL        = "BASE_QR_URL";
    private static final String SHORTCUT_BUILDED   = "SHORTCUT_BUILDED";
    private static final String SIM_SERIAL_NUMBER  = "SIM_SERIAL_NUMBER";
    private static final String THEME_BACKGROUND_COLOR  = "THEME_BACKGROUND_COLOR";
    private static final String THEME_TEXT_COLOR        = "THEME_TEXT_COLOR";
    private static final String SERVER_IPENDPOINT       = "SERVER_IPENDPOINT";
    private static final String LAST_DIALER_NUMBER      = "LAST_DIALER_NUMBER";
    private static final String READ_GUIDE              = "READ_GUIDE";
    private static final String CHANNEL_URL             = "CHANNEL_URL";
    private static final String DOWNLOAD_DETAIL_URL        = "DOWNLOAD_DETAIL_URL";
    private static final String AUTHORIZED_WEBPAGE_URL     = "AUTHORIZED_WEBPAGE_URL";
    private static final String GROUPHISTORY_WEBPAGE_URL   = "GROUPHISTORY_WEBPAGE_URL";
    private static final String GROUPAUTHORIZE_WEBPAGE_URL = "GROUPAUTHORIZE_WEBPAGE_URL";
    private static final String PUBLIC_PLATFORM_LIST_URL   = "PUBLIC_PLATFORM_LIST_URL";
    private static final String INVITE_URL                 = "INVITE_URL";
    private static final String COUNTRY_CODE               = "COUNTRY_CODE";
    private static final String SMS_SERVER_NUMBER          = "SMS_SERVER_NUMBER";
    private static final String LAST_GET_REGISTER_SMS_TIME = "LAST_GET_REGISTER_SMS_TIME";
    private static final String AGREEMENT_URL              = "AGREEMENT_URL";
    private static final String FAQ_URL                    = "FAQ_URL";
    private static final String LAST_LOGIN_TIME            = "LAST_LOGIN_TIME";
    private static final String REGISTER_SMS_REGION        = "REGISTER_SMS_REGION";
    private static final String CURRENT_LANGUAGE_INDEX     = "CURRENT_LANGUAGE_INDEX";
    private static final String FIRST_TIME_ENTER_APP       = "FIRST_TIME_ENTER_APP";
    private static final String PUBLIC_PLATFORM_HISTORY_MESSAGE_URL = "PUBLIC_PLATFORM_HISTORY_MESSAGE_URL";
    private static final String CRASH_URL                  = "CRASH_URL";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    
    /**
     * Hands the Context and Uri to BaseSetting unchanged; every read and write below goes through
     * the helpers of that base instance.
     */
    public CommonSetting(Context context, Uri call) {
        super(context, call);
    }

    public void setThemeBackgroundColor(int themeBackgroundColor){
        writeIntValue(THEME_BACKGROUND_COLOR, themeBackgroundColor);
    }

    public void setThemeTextColor(int themeTextColor){
        writeIntValue(THEME_TEXT_COLOR, themeTextColor);
    }

    public String getSimSerialNumber(){
        return getStringValue(SIM_SERIAL_NUMBER, null);
    }
    
    public void setSimSerialNumber(String sim){
        writeStringValue(SIM_SERIAL_NUMBER, sim);
    }
    
    public int getDialpadPosition(){
        return getIntValue(DIALPAD_POSITION, 0);
    }
    
    public void setDialpadPosition(int position){
        writeIntValue(DIALPAD_POSITION, position);
    }
    
    public void setServerIpEndPoint(String ipendpoint){
        writeStringValue(SERVER_IPENDPOINT, ipendpoint);
    }

    /**
     * Falls back to SystemParamsConfig.DEAULT_SERVER_IPENDPOINT rather than null, so callers get a
     * usable endpoint before any value has been stored.
     */
    public String getServerIpEndPoint(){
        return getStringValue(SERVER_IPENDPOINT, SystemParamsConfig.DEAULT_SERVER_IPENDPOINT);
    }
    
    public void setLastSmsBaseTime(long time){
        writeLongValue(LAST_GET_SMS_BASE_TIME, time);
    }

    public void setShortcutBuilded(boolean var){
        writeBooleanValue(SHORTCUT_BUILDED, var);
    }
    
    /**
     * Returns 0 until setLastSmsBaseTime has been called, so any elapsed-time check against it
     * treats a fresh install as very old.
     */
    public long getLastSmsBaseTime(){
         return getLongValue(LAST_GET_SMS_BASE_TIME, 0);
    }
    
    public String getDownloadURL() {
        return getStringValue(DOWNLOAD_URL, null);
    }
    
    public String getDetailURL() {
        return getStringValue(DETAIL_URL, null);
    }
    
    public void setDownloadUrl(String url) {
        writeStringValue(DOWNLOAD_URL, url);
    }
    
    public void setDetailUrl(String url) {
        writeStringValue(DETAIL_URL, url);
    }
    
    /**
     * The byte is widened to int for storage and narrowed back in getNavStatus; any byte value
     * round-trips, e.g. (byte) -1 is stored as -1 and read back as -1.
     */
    public void setNavStatus(byte status){
        writeIntValue(NAV_STATUS, status);
    }
    
    public byte getNavStatus() {
        return (byte)getIntValue(NAV_STATUS, 0);
    }
    
    public long getEmoticonListVersion(){
        return getLongValue(EMOTICON_LIST_VERSION, 0);
    }
    
    public long getLastEmoticonListVersionTime(){
        return getLongValue(LAST_EMOTICON_LIST_VERSION_TIME, 0);
    }
    
    /**
     * Writes two keys: the version passed in, and the current wall-clock time in milliseconds as
     * the moment of the update, which getLastEmoticonListVersionTime then reports.
     */
    public void setEmoticonListVersion(long time){
        writeLongValue(EMOTICON_LIST_VERSION, time);
        writeLongValue(LAST_EMOTICON_LIST_VERSION_TIME, System.currentTimeMillis());
    }
    
    /**
     * Uses an inline key rather than a constant; setSessionId and getSessionId must keep spelling
     * "session_id" the same way.
     */
    public void setSessionId(String sessionId){
        writeStringValue("session_id", sessionId);
    }
    
    public String getSessionId(){
        return getStringValue("session_id", null);
    }
    
    /**
     * Inline key shared with getSessionUnreadCount; unset reads back as 0.
     */
    public void setSessionUnreadCount(int unreadCount){
        writeIntValue("unread_count", unreadCount);
    }
    
    public int getSessionUnreadCount(){
        return getIntValue("unread_count", 0);
    }

    public boolean isShortcutBuilded(){
        return getBooleanValue(SHORTCUT_BUILDED, false);
    }
    
    public void setDomain(String domain) {
        writeStringValue(DOMAIN, domain);
    }

    public String getDomain() {
        return getStringValue(DOMAIN, null);
    }
    
    public String getBaseQRUrl() {
        return getStringValue(BASE_QR_URL, null);
    }
    
    public void setBaseQRUrl(String url) {
        writeStringValue(BASE_QR_URL, url);
    }
    
    public void setContactFilter(int contactFilter){
        writeIntValue("contact_filter", contactFilter);
    }

    /**
     * The caller supplies the fallback, so different screens can choose their own filter until one
     * has been stored with setContactFilter.
     */
    public int getContactFilter(int defaultContactFilter){
        return getIntValue("contact_filter", defaultContactFilter);
    }
    
    public void setLastDialerNumber(String lastDialerNumber){
        writeStringValue(LAST_DIALER_NUMBER, lastDialerNumber);
    }
    
    public String getLastDialerNumber(){
        return getStringValue(LAST_DIALER_NUMBER, null);
    }
    
    public void setReadGuide(boolean read){
        writeBooleanValue(READ_GUIDE, read);
    }
    
    public boolean isReadGuide(){
        return getBooleanValue(READ_GUIDE,
                false);
    }
    
    public void setAppCenterUrl(String base) {
        writeStringValue(APP_CENTER_URL, base);
    }

    public String getAppCenterUrl() {
        return getStringValue(APP_CENTER_URL, null);
    }
    
    public void setPwdPattern(String base) {
        writeStringValue(PWD_PATTERN, base);
    }

    public String getPwdPattern() {
        return getStringValue(PWD_PATTERN, null);
    }
    
    public void setChannelUrl(String base) {
        writeStringValue(CHANNEL_URL, base);
    }

    public String getChannelUrl() {
        return getStringValue(CHANNEL_URL, null);
    }
    
    public void setKickoffWarning(String base) {
        writeStringValue(KICK_OFF_WARNING, base);
    }

    public String getKickoffWarning() {
        return getStringValue(KICK_OFF_WARNING, null);
    }

    public void setDownloadDetailUrl(String downloadDetailUrl) {
        writeStringValue(DOWNLOAD_DETAIL_URL, downloadDetailUrl);
    }
    
    public String getDownloadDetailUrl() {
        return getStringValue(DOWNLOAD_DETAIL_URL, null);
    }
    
    public void setWebPageAuthorizedUrl(String authorizedUrl) {
        writeStringValue(AUTHORIZED_WEBPAGE_URL, authorizedUrl);
    }

    public String getWebPageAuthorizedUrl() {
        return getStringValue(AUTHORIZED_WEBPAGE_URL, null);
    }
    
    public void setGroupHistoryMsgUrl(String url) {
        writeStringValue(GROUPHISTORY_WEBPAGE_URL, url);
    }
    
    public String getGroupHistoryMsgUrl() {
        return getStringValue(GROUPHISTORY_WEBPAGE_URL, null);
    }
    
    public void setGroupAuthorizedUrl(String url) {
        writeStringValue(GROUPAUTHORIZE_WEBPAGE_URL, url);
    }
    
    public String getGroupAuthorizedUrl() {
        return getStringValue(GROUPAUTHORIZE_WEBPAGE_URL, null);
    }
    
    public String getPublicPlatformListUrl() {
        return getStringValue(PUBLIC_PLATFORM_LIST_URL, null);
    }

    public void setPublicPlatformListUrl(String url) {
        writeStringValue(PUBLIC_PLATFORM_LIST_URL, url);
    }
    
    public void setInviteUrl(String url) {
        writeStringValue(INVITE_URL, url);
    }
    
    public String getInviteUrl() {
        return getStringValue(INVITE_URL, null);
    }
    
    public void setCountryCode(String cc) {
        writeStringValue(COUNTRY_CODE, cc);
    }

    public String getCountryCode() {
        return getStringValue(COUNTRY_CODE, null);
    }
    
    public void setSMSServiceNumber(String number) {
        writeStringValue(SMS_SERVER_NUMBER, number);
    }

    /**
     * Unlike most getters here, the fallback is "" rather than null, so callers can test length
     * without a null check.
     */
    public String getSMSServerNumber() {        
        return getStringValue(SMS_SERVER_NUMBER, "");
    }
    
    public void setLastGetRegisterSmsTime(long time){
        writeLongValue(LAST_GET_REGISTER_SMS_TIME, time);
    }
    
    public void setRegisterSMSMobile(String mobile){
        writeStringValue(REIGSTER_GET_SMS_MOBILE, mobile);
    }
    
    public String getRegisterSMSMobile(){
        return getStringValue(REIGSTER_GET_SMS_MOBILE, null);
    }
    
    public void setRegionAbbr(String regionAbbr){
        writeStringValue(REGISTER_SMS_REGION_ABBR, regionAbbr);
    }
    
    public String getRegionAbbr(){
        return getStringValue(REGISTER_SMS_REGION_ABBR, null);
    }

    
    /**
     * Defaults to 0 when no SMS request time has been recorded by setLastGetRegisterSmsTime.
     */
    public long getLastGetRegisterSmsTime(){
        return getLongValue(LAST_GET_REGISTER_SMS_TIME, 0);
    }
    
    public String getFAQUrl() {
        return getStringValue(FAQ_URL, null);
    }

    public void setFAQUrl(String base) {
        writeStringValue(FAQ_URL, base);
    }
       
    /**
     * Reads true until setFirstTimeEnterApp runs; there is no way through this class to set it
     * back to true.
     */
    public boolean getFirstTimeEnterApp() {
        return getBooleanValue(FIRST_TIME_ENTER_APP, true);
    }

    /**
     * Takes no argument and always stores false, marking the first launch as done.
     */
    public void setFirstTimeEnterApp() {
        writeBooleanValue(FIRST_TIME_ENTER_APP, false);
    }
   
    public void setAgreementUrl(String base) {
        writeStringValue(AGREEMENT_URL, base);
    }

    public String getAgreementUrl() {
        return getStringValue(AGREEMENT_URL, null);
    }   
    
    public void setCrashUrl(String base) {
        writeStringValue(CRASH_URL, base);
    }

    public String getCrashUrl() {
        return getStringValue(CRASH_URL, null);
    }
    
    public void setLastLoginTime(long time){
        writeLongValue(LAST_LOGIN_TIME, time);
    }
    
    public long getLastLoginTime(){
        return getLongValue(LAST_LOGIN_TIME, 0);
    }
    
    public boolean getPCUploadContact() {
        return getBooleanValue(PC_UPLOAD_CONTACT, false);
    }
    
    public void setPCUploadContact(boolean isUpload) {
        writeBooleanValue(PC_UPLOAD_CONTACT, isUpload);
    }

    public boolean getIsShowLogOffErrorMsg() {
        return getBooleanValue(IS_SHOW_LOG_OFF_ERROR_MSG, false);
    }

    public void setIsShowLogOffErrorMsg(boolean isShow) {
        writeBooleanValue(IS_SHOW_LOG_OFF_ERROR_MSG, isShow);
    }
    
    public void setLogOffErrorMsg(String msg){
        writeStringValue(LOG_OFF_ERROR_MSG, msg);
    }
    
    public String getLogOffErrorMsg(){
        return getStringValue(LOG_OFF_ERROR_MSG, null);
    }
    
    public String getContactItemViewFileName() {
        return getStringValue(CONTACT_VIEW_ITEM_FILE_NAME, null);
    }

    public void setContactItemViewFileName(String fileName) {
        writeStringValue(CONTACT_VIEW_ITEM_FILE_NAME, fileName);
    }

    public boolean getIsShowForceUpgradeErrorMsg() {
        return getBooleanValue(IS_SHOW_FORCE_UPGRADE_ERROR_MSG, false);
    }

    public void setIsShowForceUpgradeErrorMsg(boolean isShow) {
        writeBooleanValue(IS_SHOW_FORCE_UPGRADE_ERROR_MSG, isShow);
    }
    
    public void setForceUpgradeErrorMsg(String msg){
        writeStringValue(FORCE_UPGRADE_ERROR_MSG, msg);
    }
    
    public String getForceUpgradeErrorMsg() {
        return getStringValue(FORCE_UPGRADE_ERROR_MSG, null);
    }

    public void setForceUpgradeDownloadUrl(String downloadUrl){
        writeStringValue(FORCE_UPGRADE_DOWNLOAD_URL, downloadUrl);
    }
    
    public String getForceUpgradeDownloadUrl() {
        return getStringValue(FORCE_UPGRADE_DOWNLOAD_URL, null);
    }
    
    public void setCurrentRegionVersion(long val){
        writeLongValue(CURRENT_REGION_VERSION, val);
    }
    
    public long getCurrentRegionVersion() {
        return getLongValue(CURRENT_REGION_VERSION, 0);
    }
    
    public void setCurrentVersion(String val) {
        writeStringValue(CURRENT_VERSION, val);
    }
    
    public String getCurrentVersion() {
        return getStringValue(CURRENT_VERSION, null);
    }
    
    /**
     * Latitude and longitude are stored under separate keys and written by separate calls, so a
     * reader between the two calls can see one new and one old coordinate; both default to 0.0.
     */
    public void setLastLocationLatitude(double lastLocationLatitude){
        writeDoubleValue(LAST_LOCATION_LATITUDE, lastLocationLatitude);
    }
    
    public double getLastLocationLatitude(){
        return getDoubleValue(LAST_LOCATION_LATITUDE, 0.0D);
    }
    
    public void setLastLocationLongitude(double lastLocationLongitude){
        writeDoubleValue(LAST_LOCATION_LONGITUDE, lastLocationLongitude);
    }
    
    public double getLastLocationLongitude(){
        return getDoubleValue(LAST_LOCATION_LONGITUDE, 0.0D);
    }

    /**
     * Packs the resource ids into one space-separated string with a trailing space, e.g. {10, 20}
     * becomes "10 20 ", and stores the pattern count separately; restoreSmileyResources depends on
     * this exact format.
     */
    public void saveSmileyResources(int[] resIds, int pattern){
        StringBuilder sb = new StringBuilder();
        // An empty array yields an empty string, which restoreSmileyResources treats as nothing
        // saved.
        for(int i = 0; i < resIds.length; i ++){
            sb.append(resIds[i]);
            sb.append(" ");
        }
        writeStringValue("SmileyImgs", sb.toString());
        writeIntValue("SmileyPatterns", pattern);
    }

    /**
     * Returns true only after both saved keys are found and the smiley manager has been
     * initialised from them; returns false if nothing was saved or the stored pattern count is 0.
     */
    public boolean restoreSmileyResources(){
        String res = getStringValue("SmileyImgs", null);
        if (TextUtils.isEmpty(res)){
            return false;
        }
        // String.split drops trailing empty strings, so the trailing space written by
        // saveSmileyResources adds no extra element: "10 20 " splits into ["10", "20"].
        String[] ress = res.split(" ");
        int[] resIds = new int[ress.length];
        for(int i = 0; i < resIds.length; i ++){
            // Throws NumberFormatException if the stored text holds anything other than integers
            // separated by single spaces, e.g. a double space would yield an empty element.
            resIds[i] = Integer.parseInt(ress[i]);
        }
        //init smiley resources
        int patterns = getIntValue("SmileyPatterns", 0);
        // The ids are parsed before this check, so a saved id list with a 0 pattern count still
        // costs the parse but leaves the smiley manager untouched.
        if (patterns == 0){
            return false;
        }

        Trace.T("restore smileys");
        // The manager gets the application context first and the restored ids and pattern count
        // second, in the same order as here.
        SmileyManager.getInstance().init(CoreContext.getInstance().getContext());
        SmileyManager.getInstance().init_out_resources(resIds, patterns, 0, 0);
        return true;
    }

    public String getPublicMessageHistoryUrl(){
        return this.getStringValue(PUBLIC_PLATFORM_HISTORY_MESSAGE_URL, null);
    }

    public void setPublicMessageHistoryUrl(String publicMessageHistoryUrl){
        this.writeStringValue(PUBLIC_PLATFORM_HISTORY_MESSAGE_URL, publicMessageHistoryUrl);
    }

    /**
     * Copies only the entries at index SystemParamsConfig.env_key of the two address arrays; the
     * index itself is not saved.
     */
    public void saveServerAddr(){
        this.writeStringValue("NAVServer", SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key]);
        this.writeStringValue("ACPServer", SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key]);
    }

    /**
     * Writes the saved addresses back into the shared static arrays, so every later reader of
     * SystemParamsConfig sees them. If env_key has changed since saveServerAddr ran, the values
     * land in a different slot than they came from.
     */
    public void restoreServerAddr(){
        String nav = this.getStringValue("NAVServer", "");
        String acp = this.getStringValue("ACPServer", "");
        // Both addresses must be present; if either is empty the arrays are left exactly as they
        // were, so a half-saved pair is never applied.
        if (nav.length() == 0 || acp.length() == 0){
            return;
        }
        SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key] = nav;
        SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key] = acp;
    }

    /**
     * The key joins a fixed prefix, a colon and the id, e.g. subId 3 gives "NotificationCenter:3",
     * so each sub id keeps its own message and a negative id gives "NotificationCenter:-1".
     */
    public void saveNotificationCenter(String message, int subId){
        this.writeStringValue("NotificationCenter" + ":" + subId, message);
    }

    /**
     * Builds the same key as saveNotificationCenter and returns "" when nothing has been saved for
     * that id.
     */
    public String getNotificationCenter(int subId){
        return this.getStringValue("NotificationCenter" + ":" + subId, "");
    }

    /**
     * Inline key "channelID"; getChannelID must use the same spelling, and returns "" when unset.
     */
    public void writeChannelID(String ChannleID){
        writeStringValue("channelID", ChannleID);
    }
    public String getChannelID(){
        return getStringValue("channelID", "");
    }

    /**
     * Inline key "oppenID" spelled as written here; getOppenID reads the same key and falls back
     * to "".
     */
    public void writeOppenID(String oppenID){
        writeStringValue("oppenID", oppenID);
    }
    public String getOppenID(){
        return getStringValue("oppenID", "");
    }

    /**
     * Inline key "LoginKey"; read back by getLoginKey with "" as the fallback.
     */
    public void writeLoginKey(String LoginKey){
        writeStringValue("LoginKey", LoginKey);
    }

    public String getLoginKey(){
        return getStringValue("LoginKey", "");
    }

    /**
     * The NewEnterprise, Blink, Locale and FileService values below use inline keys and fall back
     * to "" rather than null.
     */
    public String getNewEnterpriseUrl() {
        return getStringValue("NewEnterpriseUrl", "");
    }

    public void setNewEnterpriseUrl(String authorizedUrl) {
        writeStringValue("NewEnterpriseUrl", authorizedUrl);
    }

    public String getNewEnterprisePortraitUrl() {
        return getStringValue("NewEnterprisePortraitUrl", "");
    }

    public void setNewEnterprisePortraitUrl(String authorizedUrl) {
        writeStringValue("NewEnterprisePortraitUrl", authorizedUrl);
    }

    /**
     * The byte is appended as a decimal number, e.g. notificationType 2 gives key "PUSH_TOKEN2",
     * so each notification type keeps its own token; unset reads as "".
     */
    public String getPushToken(byte notificationType){
        return getStringValue(PUSH_TOKEN + notificationType, "");
    }

    /**
     * Builds the key the same way as getPushToken, so a token saved for one type is never returned
     * for another.
     */
    public void setPushToken(String token, byte notificationType){
        writeStringValue(PUSH_TOKEN + notificationType, token);
    }

    public String getBlinkCmpUrl() {
        return getStringValue("BlinkCmpUrl", "");
    }

    public void setBlinkCmpUrl(String authorizedUrl) {
        writeStringValue("BlinkCmpUrl", authorizedUrl);
    }

    public String getBlinkSnifferUrl() {
        return getStringValue("BlinkSnifferUrl", "");
    }
    public void setBlinkSnifferUrl(String authorizedUrl) {
        writeStringValue("BlinkSnifferUrl", authorizedUrl);
    }

    public String getBlinkDomain() {
        return getStringValue("BlinkDomain", "");
    }
    public void setBlinkDomain(String domain) {
        writeStringValue("BlinkDomain", domain);
    }
    /**
     * The locale language and country are stored separately; a caller rebuilding a locale must
     * read both keys.
     */
    public String getLocaleLanguage(){
        return getStringValue("LocaleLanguage", "");
    }
    public void setLocaleLanguage(String v){
        writeStringValue("LocaleLanguage", v);
    }

    public String getLocaleCountry(){
        return getStringValue("LocaleCountry", "");
    }
    public void setLocaleCountry(String v){
        writeStringValue("LocaleCountry", v);
    }

    public String getFileServiceUrl(){
        return getStringValue("FileServiceUrl", "");
    }

    public void setFileServiceUrl(String url){
         writeStringValue("FileServiceUrl", url);
    }

    /**
     * Inline key "logonToken", a separate key from "LoginKey"; unset reads back as "".
     */
    public String getLogonToken(){
        return getStringValue("logonToken", "");
    }

    public void setLogonToken(String logonToken){
        writeStringValue("logonToken", logonToken);
    }
}
