/*
 * Builds the lists of protocols shown at login and in settings from the agreement JSON cached
 * under agreement.info, opens a protocol's detail page, and tells whether the consent alert is
 * still needed. Both list methods parse entries from agLists into LoginProtocolView.Protocol
 * objects. When nothing was parsed and the app_code string is 149, they fall back to built-in
 * entries, and they return null rather than an empty list. openProtocolDetailWeb routes by
 * protocol type, and isShowPrivacyAndPolicyAlert reads the consent saved by CacheProtocolData.
 */
package com.cydetia.view.other.protocol;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.PersonInfoActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolUtil {

    /**
     * 获取协议列表
     */
    public static List<LoginProtocolView.Protocol> listProtocols() {
        // A missing agLists array, an entry that is not an object, or a missing agreementName
        // only skips the affected entries. Any other exception is logged and returns null.
        try {
            List<LoginProtocolView.Protocol> result = new ArrayList<>();
            // A null cache value skips parsing and leaves result empty, so only the fallback below
            // can fill it.
            String agreementPO = CacheAppData.read(DJUtil.application(), "agreement.info", null);
            if (agreementPO != null) {
                JSONObject agreementJsonObj = new JSONObject(agreementPO);
                JSONArray agLists = agreementJsonObj.optJSONArray("agLists");

                for (int i = 0; agLists != null && i < agLists.length(); i++) {
                    JSONObject object = agLists.optJSONObject(i);
                    if (object != null) {
                        String protocolName = object.optString("agreementName");

                        String id;
                        try {
                            // Android's getString turns a numeric id into its string form; a
                            // missing id throws, is replaced with an empty string and is logged
                            // through wtf.
                            id = object.getString("id");
                        } catch (Exception e) {
                            id = "";
                            Log.wtf("ProtocolUtil", "协议[" + protocolName + "] 的 id 为 null");
                        }

                        int type;
                        try {
                            // getInt accepts a number or a numeric string, so "3" gives 3; a
                            // missing or non-numeric value falls back to type 0.
                            type = object.getInt("agreementType");
                        } catch (Exception e) {
                            type = 0;
                            Log.wtf("ProtocolUtil", "协议[" + protocolName + "] 的 type 为 null");
                        }

                        if (StringUtil.isNotBlank(protocolName)) {
                            result.add(new LoginProtocolView.Protocol(protocolName, id, type));
                        }
                    }
                }
            }
            // Fallback entries carry null ids and negative types, which openProtocolDetailWeb maps
            // to fixed pages instead of the generated URL.
            if (result.size() == 0 && "149".equals(DJUtil.application().getString(R.string.app_code))) {
                result.add(new LoginProtocolView.Protocol("用户协议", null, -298));
                result.add(new LoginProtocolView.Protocol("个人信息保护政策", null, -149));
                result.add(new LoginProtocolView.Protocol("客户投诉渠道及处理流程", null, -596));
            }
            // An empty list becomes null, which LoginProtocolView treats as nothing to show, so it
            // hides itself.
            return result.size() == 0 ? null : result;
        } catch (Exception e) {
            Log.w("ProtocolUtil", "listProtocols failed", e);
        }

        return null;
    }

    /**
     * 获取设置页的协议列表
     */
    public static List<LoginProtocolView.Protocol> settingListProtocols() {
        try {
            // Parses exactly as listProtocols does. Only the fallback differs, adding a type -1120
            // entry that opens PersonInfoActivity instead of a web page.
            List<LoginProtocolView.Protocol> result = new ArrayList<>();
            String agreementPO = CacheAppData.read(DJUtil.application(), "agreement.info", null);
            if (agreementPO != null) {
                JSONObject agreementJsonObj = new JSONObject(agreementPO);
                JSONArray agLists = agreementJsonObj.optJSONArray("agLists");

                for (int i = 0; agLists != null && i < agLists.length(); i++) {
                    JSONObject object = agLists.optJSONObject(i);
                    if (object != null) {
                        String protocolName = object.optString("agreementName");

                        String id;
                        try {
                            id = object.getString("id");
                        } catch (Exception e) {
                            id = "";
                            Log.wtf("ProtocolUtil", "协议[" + protocolName + "] 的 id 为 null");
                        }

                        int type;
                        try {
                            type = object.getInt("agreementType");
                        } catch (Exception e) {
                            type = 0;
                            Log.wtf("ProtocolUtil", "协议[" + protocolName + "] 的 type 为 null");
                        }

                        if (StringUtil.isNotBlank(protocolName)) {
                            result.add(new LoginProtocolView.Protocol(protocolName, id, type));
                        }
                    }
                }
            }
            if (result.size() == 0 && "149".equals(DJUtil.application().getString(R.string.app_code))) {
                result.add(new LoginProtocolView.Protocol("用户协议", null, -298));
                result.add(new LoginProtocolView.Protocol("个人信息保护政策", null, -149));
                result.add(new LoginProtocolView.Protocol("个人信息浏览",null,-1120));
                result.add(new LoginProtocolView.Protocol("客户投诉渠道及处理流程", null, -596));
            }
            return result.size() == 0 ? null : result;
        } catch (Exception e) {
            Log.w("ProtocolUtil", "settingListProtocols failed", e);
        }

        return null;
    }

    public static void openProtocolDetailWeb(Context context, LoginProtocolView.Protocol onClickProtocol) {
        // A null context or protocol makes the call a no-op.
        if (context == null || onClickProtocol == null) {
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        // The generated URL is used for parsed protocols. The three fixed negative types discard
        // it for a page on a configured host, and -1120 starts an activity without opening
        // WebActivity.
        String url = generateUrl(context, onClickProtocol);
        // Both hosts default to an empty string when the property is absent, so type -298 would
        // then load /hive/yhxy.html with no host.
        String intimacyHost = BaseConfiguration.defaultProperty.getProperty("mobile.intimacy", "");
        String complaintHost = BaseConfiguration.defaultProperty.getProperty("mobile.complaint", "");
        if (onClickProtocol.getType() == -149) {
            url = intimacyHost + "/hive/yssm.html";
        } else if (onClickProtocol.getType() == -298) {
            url = intimacyHost + "/hive/yhxy.html";
        } else if (onClickProtocol.getType() == -596) {
            url = complaintHost + "/admin#/complaintApp";
        } else if(onClickProtocol.getType() == -1120){
            context.startActivity(new Intent(context, PersonInfoActivity.class));
            return;
        }
        // WebActivity receives the page address, the hideTopBarRight flag set to true, and the
        // protocol name as its title.
        intent.putExtra("web_url", url);
        intent.putExtra("hideTopBarRight", true);
        intent.putExtra("title", onClickProtocol.getName());
        context.startActivity(intent);
    }

    /**
     * Appends appName, companyName, id and agreementType as parameters to the web host plus the
     * login_protocol path; the exact format of the result depends on UrlUtil.appendParams.
     */
    private static String generateUrl(Context context, LoginProtocolView.Protocol onClickProtocol) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appName", context.getString(com.ralmetra.R.string.app_name));
        paramsMap.put("companyName", context.getString(R.string.company_name));
        paramsMap.put("id", onClickProtocol.getId());
        paramsMap.put("agreementType", onClickProtocol.getType());
        String url = Configuration.getWebHost(context) + context.getString(R.string.login_protocol);
        return UrlUtil.appendParams(url, paramsMap);
    }

    public static boolean isShowPrivacyAndPolicyAlert() {
        // Returns true unless the grant marker is stored, so both an explicit deny and a
        // never-saved state, which reads as deny, show the alert.
        String state = CacheProtocolData.getInstance().readState();
        return !CacheProtocolData.LOCAL_PROTOCOL_STATE_GRANT.equals(state);
    }
}
