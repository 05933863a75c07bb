/*
 * Turns a navigation reply into stored settings and a callback. handleOk reads the server endpoint
 * from the From field and the domain and SMS service number from headers 7 and 8. It then builds a
 * GetNavInfo, saves everything to CommonSetting and notifies the GetNavListener. The GetNavInfo
 * constructor maps the remaining headers to fields, gathers region names from nested bodies when a
 * region version is present, and passes the raw message to every registered module. Both the
 * settings and the module map come from CoreContext when InnerProvider.local_query() is true, and
 * from RCSAppContext otherwise. buildUrl only sets the inherited _url field.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.module.CoreModule;
import com.obvalin.teatalk.module.UIModule;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.Locale;

public class GetNavHandler extends BaseHttpHandler
{
    /**
     * Callback for a successful reply; it runs after the values have been written to
     * CommonSetting.
     */
    public interface GetNavListener extends BaseHttpListener
    {
        void onGetNavOK(String serverip_and_port, String domain, String sms_service_number, GetNavInfo nav_info);
    }
    
    /**
     * Copies one reply into the shared CommonSetting. Each URL field goes to its setter even when
     * its header was absent, in which case the value passed is null.
     */
    private void saveNavInfo(String serverip_and_port, String domain, String sms_service_number, GetNavInfo nav_info)
    {
        CommonSetting commonSetting = null;
        // The same InnerProvider.local_query() test picks the module map in GetNavInfo, so
        // settings and modules always come from the same context.
        if (InnerProvider.local_query())
        {
            commonSetting = CoreContext.getInstance().getSettingManager().getCommonSetting();
        }
        else
        {
            commonSetting = RCSAppContext.getInstance().getSettingManager().getCommonSetting();
        }
        commonSetting.setDomain(domain);
        commonSetting.setSMSServiceNumber(sms_service_number);
        commonSetting.setServerIpEndPoint(serverip_and_port);
        commonSetting.setBaseQRUrl(nav_info.baseQRUrl);
        commonSetting.setAppCenterUrl(nav_info.appCenterUrl);
        commonSetting.setPwdPattern(nav_info.pwdPattern);
        commonSetting.setChannelUrl(nav_info.channelUrl);
        commonSetting.setDownloadUrl(nav_info.downloadUrl);
        commonSetting.setDownloadDetailUrl(nav_info.downloadDetailUrl);
        commonSetting.setInviteUrl(nav_info.invitationUrl);
        commonSetting.setFAQUrl(nav_info.faqUrl);
        commonSetting.setAgreementUrl(nav_info.agreementUrl);
        commonSetting.setCrashUrl(nav_info.crashUrl);
        commonSetting.setPublicMessageHistoryUrl(nav_info.publicPlatformHistoryMessageUrl);
        commonSetting.setWebPageAuthorizedUrl(nav_info.webpathAuthorizeUrl);
        commonSetting.setGroupHistoryMsgUrl(nav_info.groupHistoryMsgUrl);
        commonSetting.setGroupAuthorizedUrl(nav_info.groupAuthorizeUrl);
        commonSetting.setPublicPlatformListUrl(nav_info.publicListUrl);
        commonSetting.setFileServiceUrl(nav_info.fileServiceUrl);
        // The region version is written only when positive. A reply without header 27 leaves the
        // field at 0, so the stored version stays as it was; a reply carrying 5 stores 5.
        if (nav_info.currentRegionVersion > 0)
        {
            commonSetting.setCurrentRegionVersion(nav_info.currentRegionVersion);
        }
    }
    
    @Override
    public void handleOk(CinMessage msg)
    {
        // From holds the server address and port as one string.
        String serverip_and_port = msg.From.getString();
        String domain = msg.getHeader((byte) 7).getString();
        String sms_service_number = msg.getHeader((byte) 8).getString();
        // Building GetNavInfo also calls onGetNavInfo on every module, so the modules see the
        // message before settings are saved.
        GetNavInfo nav = new GetNavInfo(msg);
        // Saving happens before the listener runs, so the listener can read the new values back
        // from CommonSetting.
        saveNavInfo(serverip_and_port, domain, sms_service_number, nav);
        ((GetNavListener)_listener).onGetNavOK(serverip_and_port, domain, sms_service_number, nav);
    }
    
    public void buildUrl(String hostAndPort, String cver, String ID, int locverion, long regionversion)
    {
        if(ID != null && ID.length() > 0)
            _url = String.format(Locale.US, "http://%s/nav/nav?cver=android_%s&id=%s&lv=%d&rver=%d", hostAndPort, cver, CinBase64.encode(ID.getBytes()), locverion, regionversion);
        else
            _url = String.format(Locale.US, "http://%s/nav/nav?cver=android_%s&lv=%d&rver=%d", hostAndPort, cver, locverion, regionversion);
    }
    
    /**
     * Values decoded from one reply. Any field whose header is absent stays null, and the version
     * stays 0.
     */
    public static class GetNavInfo
    {
        public String pwdPattern;      // 密码设置强度
        public String appCenterUrl;
        public String channelUrl;
        public String baseQRUrl;
        public String downloadUrl;
        public String downloadDetailUrl;
        public String invitationUrl;
        public String faqUrl;
        public String agreementUrl;
        public String crashUrl;
        public long currentRegionVersion = 0l;
        /**
         * Stays null unless the region version is positive and the message has bodies.
         */
        public ArrayList<String> currentRegions;//新的地区列表
        public String publicPlatformHistoryMessageUrl;// 公众平台历史消息地址
        public String webpathAuthorizeUrl;//公众平台授权地址
        public String groupHistoryMsgUrl;//群历史消息地址
        public String groupAuthorizeUrl;//群授权地址
        public String publicListUrl;//公众号列表地址
        public String fileServiceUrl;
        
        /**
         * Besides filling the fields, this constructor notifies the modules. Every new
         * GetNavInfo(msg) therefore triggers those callbacks as well.
         */
        public GetNavInfo(CinMessage msg)
        {
            // Headers are matched by type. If a type repeats, the last value wins, and unknown
            // types fall through to default and are ignored.
            for (CinHeader header : msg.getHeaders())
            {
                switch (header.getType())
                {
                    case 9:
                        baseQRUrl = header.getString();
                        break;
                    case 11:
                        pwdPattern = header.getString();
                        break;
                    case 12:
                        appCenterUrl = header.getString();
                        break;
                    case 13:
                        channelUrl = header.getString();
                        break;
                    case 21:
                        downloadUrl = header.getString();
                        break;
                    case 22:
                        downloadDetailUrl = header.getString();
                        break;
                    case 23:
                        invitationUrl = header.getString();
                        break;
                    case 24:
                        faqUrl = header.getString();
                        break;
                    case 25:
                        agreementUrl = header.getString();
                        break;
                    case 26:
                        crashUrl = header.getString();
                        break;
                    case 27:
                        // This is the only header read as a 64-bit number rather than a string.
                        // Its value decides whether the region bodies are parsed below.
                        currentRegionVersion = header.getInt64();
                        break;
                    case 28:
                        publicPlatformHistoryMessageUrl = header.getString();
                    	break;
                    case -3:
                        webpathAuthorizeUrl = header.getString();
                    	break;
                    case -6:
                        groupHistoryMsgUrl = header.getString();
                    	break;
                    case -7:
                        groupAuthorizeUrl = header.getString();
                    	break;
                    case 80:
                        publicListUrl = header.getString();
                    	break;
                    case 96:
                        fileServiceUrl = header.getString();
                        break;
                    default:
                        break;
                }
            }//for (CinHeader header : msg.getHeaders())
            
            /** update currentregions when nav version upgrades **/
            if (this.currentRegionVersion > 0 && msg.getBodys() != null)
            {
                // The list is rebuilt on every parse. Each non-null body is parsed as an embedded
                // message, and each of its headers holds one region name.
                this.currentRegions = new ArrayList<String>();
                for (CinBody body : msg.getBodys())
                {
                    if(body != null)
                    {
                        CinMessage regionMsg = CinHelper.parseMsgFromBody(body);
                        if (regionMsg != null && regionMsg.getHeaders() != null)
                        {
                            for (CinHeader header : regionMsg.getHeaders())
                            {
                                if (header != null)
                                {
                                    String region = header.getString();
                                    // Null or empty names are dropped, so the list holds only
                                    // non-empty strings.
                                    if (region != null && region.length() > 0)
                                    {
                                        currentRegions.add(region);
                                    }
                                }
                            }
                        }
                    }
                }
            }// if (this.currentRegionVersion > 0 && msg.getBodys() != null)
            
            // Each module receives the whole message, including headers that are not mapped to
            // fields above.
            if(InnerProvider.local_query())
            {
                for(CoreModule cm : CoreContext.getInstance().getModuleMap().values())
                {
                    cm.onGetNavInfo(msg);
                }
            }
            else
            {
                for(UIModule ui : RCSAppContext.getInstance().getModuleMap().values())
                {
                    ui.onGetNavInfo(msg);
                }
            }
        }
    }
}
