/*
 * Fetches and caches the server's navigation data: the domain, service endpoints and URLs that
 * other code reads from CommonSetting. ensureNav contacts the nav host only when more than 12
 * hours have passed since the stored get_nav_time; otherwise it reports success at once. A reply
 * is parsed by GetNavInfo, which also hands the raw message to every registered module, and
 * saveNavInfo then writes the fields before the fetch time is recorded. Each method uses
 * CoreContext settings when InnerProvider.local_query() is true and RCSAppContext settings
 * otherwise. resetNav zeroes the time to force the next fetch.
 */
package com.obvalin.teatalk.manager.account;

import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.module.UIModule;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class NavManager {

    /**
     * Created once when the class loads, and getInstance returns this same instance every time.
     */
    private static final NavManager ourInstance = new NavManager();

    public static NavManager getInstance() {
        return ourInstance;
    }

    /**
     * 12 hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, which fits in an int.
     */
    private static final int NAV_UPDATE_INTERVAL = 12 * 60 * 60 * 1000;

    private NavManager() {
    }

    /**
     * number is optional: null or empty sends a null id, otherwise its Base64 form. The callback
     * may be null. get_nav_time is written only on success, so a failed fetch keeps the old time
     * and the next call tries again.
     */
    public void ensureNav(String number, final CakeCallback.ISimpleCallBack result) {
        if (needGetNav()) {
            CommonSetting commonSetting;
            if (InnerProvider.local_query()) {
                commonSetting = CoreContext.getInstance().getSettingManager().getCommonSetting();
            } else {
                commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
            }
                String url = String.format(Locale.US, "%s/nav/nav", getHost());
                final CommonSetting finalCommonSetting = commonSetting;
                RequestManager.HttpBuilder builder = new RequestManager.HttpBuilder(url);
                // revr sends the region version last stored by saveNavInfo.
                builder.addParam("cver", "android_1.0.0")
                        .addParam("id", TextUtils.isEmpty(number) ? null : CinBase64.encode(number.getBytes()))
                        .addParam("lv", "1")
                        .addParam("revr", "" + commonSetting.getCurrentRegionVersion())
                        .build(AccountManager.inst().accountResultHandler).get(new CakeCallback.ICallBack<CinMessage>() {
                    @Override
                    public void onSuccess(CinMessage nav) {
                        String serverIpEndPoint;

                        serverIpEndPoint = nav.From.getString();
                        // The From field and headers 0x07 and 0x08 are read here, and the
                        // remaining header types are mapped inside GetNavInfo.
                        String domain = nav.getHeader((byte) 0x07).getString();
                        String SMSServiceNumber = nav.getHeader((byte) 0x08).getString();
                        GetNavInfo navInfo = new GetNavInfo(nav);
                        saveNavInfo(serverIpEndPoint, domain, SMSServiceNumber, navInfo);

                        // The time is stamped after saveNavInfo, so an exception thrown while
                        // parsing or saving leaves the fetch still due.
                        finalCommonSetting.writeLongValue("get_nav_time", System.currentTimeMillis());
                        if (result != null) {
                            result.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (result != null) {
                            // The caller gets a fixed prefix followed by the error message, or by
                            // the numeric code when the message is null.
                            result.onError(errorCode, "获取导航失败：" + (errorMessage == null ? errorCode : errorMessage));
                        }
                    }
                });
        } else {
            // Within the interval, success is reported synchronously without any request.
            if (result != null) {
                result.onSuccess();
            }
        }
    }

    private void saveNavInfo(String serverIpEndPoint, String domain, String SMSServiceNumber, GetNavInfo navInfo) {
        CommonSetting commonSetting;
        if (InnerProvider.local_query()) {
            commonSetting = CoreContext.getInstance().getSettingManager().getCommonSetting();
        } else {
            commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
        }
            // Every field is overwritten. A header missing from the reply passes null, since
            // GetNavInfo fields start out null.
            commonSetting.setDomain(domain);
            commonSetting.setSMSServiceNumber(SMSServiceNumber);
            commonSetting.setServerIpEndPoint(serverIpEndPoint);
            commonSetting.setBaseQRUrl(navInfo.baseQRUrl);

            commonSetting.setAppCenterUrl(navInfo.appCenterUrl);
            commonSetting.setPwdPattern(navInfo.pwdPattern);
            commonSetting.setChannelUrl(navInfo.channelUrl);

            commonSetting.setDownloadUrl(navInfo.downloadUrl);
            commonSetting.setDownloadDetailUrl(navInfo.downloadDetailUrl);
            commonSetting.setInviteUrl(navInfo.invitationUrl);
            commonSetting.setFAQUrl(navInfo.faqUrl);
            commonSetting.setAgreementUrl(navInfo.agreementUrl);
            commonSetting.setCrashUrl(navInfo.crashUrl);
            commonSetting.setPublicMessageHistoryUrl(navInfo.publicPlatformHistoryMessageUrl);
            commonSetting.setWebPageAuthorizedUrl(navInfo.webpathAuthorizeUrl);
            commonSetting.setGroupHistoryMsgUrl(navInfo.groupHistoryMsgUrl);
            commonSetting.setGroupAuthorizedUrl(navInfo.groupAuthorizeUrl);
            commonSetting.setPublicPlatformListUrl(navInfo.publicListUrl);
            commonSetting.setFileServiceUrl(navInfo.fileServiceUrl);

            // The region version is replaced only by a positive value, so a reply without header
            // 0x1B keeps the previous one.
            if (navInfo.currentRegionVersion > 0) {
                commonSetting.setCurrentRegionVersion(navInfo.currentRegionVersion);
            }

    }

    private String getHost() {
        String navHost;

            if (InnerProvider.local_query()) {
                navHost = CoreContext.getInstance().mCoreDispatcher.getNavAddr();
            } else {
                navHost = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];
            }

        if (!navHost.startsWith("http://") && !navHost.startsWith("https://")) {
            navHost = "http://" + navHost;
        }
        if (navHost.endsWith("/")) {
            navHost = navHost.substring(0, navHost.length() - 1);
        }

        return navHost;
    }

    /**
     * With get_nav_time at 0 (never fetched, or reset), any current clock exceeds the interval. A
     * stored time later than the clock gives a negative difference, so no fetch happens until the
     * clock passes it by 12 hours.
     */
    private boolean needGetNav() {
            CommonSetting commonSetting;
            if (InnerProvider.local_query()) {
                commonSetting = CoreContext.getInstance().getSettingManager().getCommonSetting();
            } else {
                commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
            }
            long lastTime = commonSetting.getLongValue("get_nav_time", 0);
            long current = System.currentTimeMillis();
            return (current - lastTime > NAV_UPDATE_INTERVAL);
    }

    /**
     * 清除导航获取时间，下次将重新获取导航
     */
    public void resetNav(){
        CommonSetting commonSetting;
        // When the selected context is not initialised yet, the method returns without touching
        // settings, so nothing is reset.
        if (InnerProvider.local_query()){
            if (CoreContext.getInstance() != null && CoreContext.getInstance().isInited()) {
                commonSetting = CoreContext.getInstance().getSettingManager().getCommonSetting();
            }else {
                return;
            }
        }else
            if (SDKApp.app().is_init_finished()) {
                commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
            }else {
                return;
            }

        commonSetting.writeLongValue("get_nav_time", 0);
    }

    /**
     * Built from one nav reply. Its constructor fills the fields and also notifies the modules, so
     * creating an instance has side effects.
     */
    private class GetNavInfo {
        public String appCenterUrl;
        public String pwdPattern;
        public String baseQRUrl;
        public String channelUrl;
        public String downloadUrl;
        public String downloadDetailUrl;
        public String invitationUrl;
        public String faqUrl;
        public String agreementUrl;

        public String crashUrl;
        public String publicPlatformHistoryMessageUrl;
        public String webpathAuthorizeUrl;
        public String groupHistoryMsgUrl;
        public String groupAuthorizeUrl;
        public String publicListUrl;
        public String fileServiceUrl;
        public long currentRegionVersion = 0;
        public ArrayList<String> currentRegions;

        public GetNavInfo(CinMessage navMsg) {
            // Header types not listed are ignored, and a repeated type keeps the last value seen.
            for (CinHeader header : navMsg.getHeaders()) {
                switch (header.getType()) {
                    case 0x09:
                        baseQRUrl = header.getString();
                        break;
                    case 0x0B:
                        pwdPattern = header.getString();
                        break;
                    case 0x0C:
                        appCenterUrl = header.getString();
                        break;
                    case 0x0D:
                        channelUrl = header.getString();
                        break;

                    case 0x15:
                        downloadUrl = header.getString();
                        break;
                    case 0x16:
                        downloadDetailUrl = header.getString();
                        break;
                    case 0x17:
                        invitationUrl = header.getString();
                        break;
                    case 0x18:
                        faqUrl = header.getString();
                        break;
                    case 0x19:
                        agreementUrl = header.getString();
                        break;
                    case 0x1A:
                        crashUrl = header.getString();
                        break;

                    case 0x1B:
                        currentRegionVersion = header.getInt64();
                        break;

                    case 0x1C:
                        publicPlatformHistoryMessageUrl = header.getString();
                        break;
                    // The (byte) casts give the signed values these types have as bytes; for
                    // example, 0xFD is -3.
                    case (byte) 0xFD:
                        webpathAuthorizeUrl = header.getString();
                        break;
                    case (byte) 0xFA:
                        groupHistoryMsgUrl = header.getString();
                        break;
                    case (byte) 0xF9:
                        groupAuthorizeUrl = header.getString();
                        break;

                    case 0x50:
                        publicListUrl = header.getString();
                        break;
                    case 0x60:
                        fileServiceUrl = header.getString();
                        break;
                }
            }

            // Region numbers are collected only when a positive version arrived. Each body is
            // parsed as a nested message and every non-empty header string in it is added. Null
            // bodies, bodies that fail to parse and null headers are skipped.
            if (currentRegionVersion > 0 && navMsg.getBodys() != null) {
                currentRegions = new ArrayList<>();
                for (CinBody body : navMsg.getBodys()) {
                    if (body == null) {
                        continue;
                    }
                    CinMessage cur = CinHelper.parseMsgFromBody(body);
                    if (cur == null || cur.getHeaders() == null) {
                        continue;
                    }
                    for (CinHeader item : cur.getHeaders()) {
                        if (item == null) {
                            continue;
                        }
                        String num = item.getString();
                        if (num != null && num.length() > 0) {
                            currentRegions.add(num);
                        }
                    }
                }
            }

            // Modules get the raw message here, before saveNavInfo stores the new values and
            // before get_nav_time is updated.
            if (InnerProvider.local_query()){
                Collection<CoreModule> values = CoreContext.getInstance().getModuleMap().values();
                for (CoreModule module : values) {
                    module.onGetNavInfo(navMsg);
                }
            }else {
                Collection<UIModule> values = RCSAppContext.getInstance().getModuleMap().values();
                for (UIModule module : values) {
                    module.onGetNavInfo(navMsg);
                }
            }
        }
    }
}
