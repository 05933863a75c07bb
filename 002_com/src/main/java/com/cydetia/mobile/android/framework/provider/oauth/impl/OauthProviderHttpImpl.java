/*
 * Calls a given host's OAuth endpoints: password or multi-tenant token grants, an open-ID lookup
 * and token refresh. Each is sent with requestGet, and the JSON reply is parsed into AccessToken
 * or OpenToken. The class overrides onPostHeader so that requests whose URL contains
 * /oauth/sa/token carry an HTTP Basic Authorization header built from the configured auth user and
 * password. Errors 400 and 401 from the password grant are turned into ErrorCode.e9000.
 */
package com.cydetia.mobile.android.framework.provider.oauth.impl;

import android.content.Context;

import com.cydetia.android.base.base64.Base64Util;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.oauth.OauthProvider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class OauthProviderHttpImpl extends BaseHttpProvider implements OauthProvider {

    public OauthProviderHttpImpl(Context context) {
        super(context);
    }

    /**
     * 认证授权
     */
    @Override
    public AccessToken oauth(String username, String password, String host) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            DJUtil.isDebug();
            // Null credentials are reported with the same e9000 code as a rejected login.
            if(username == null || password == null){
                throw new AppException(ErrorCode.e9000);
            }

            // In debug mode the credentials go out unchanged, so the server receives a different
            // form depending on DJUtil.isDebug().
            if (DJUtil.isDebug()) {
                params.put("username",username);
                params.put("password",password);
            } else {
                // 转为 URL 安全的 Base64 字符
                params.put("username",username.replaceAll("\\+", "-").replaceAll("/", "_"));
                params.put("password",password.replaceAll("\\+", "-").replaceAll("/", "_"));
            }

            String customId = CacheAppData.read(mContext, "mobile.account.Isolation.ID");
            // Without a stored isolation ID the plain password grant is used. With one, the grant
            // becomes "multiple", and customID is sent only while Experienced reads 2, which is
            // also its default when unset.
            if(StringUtil.isBlank(customId)) {
                params.put("grant_type","password");
            } else {
                params.put("grant_type","multiple");
                int Experienced = CacheAppData.readInt(mContext, "Experienced", 2);
                if (Experienced == 2) {
                    params.put("customID",customId);
                }
            }

            String message = requestGet(host + "/oauth/sa/token", params);
            return JSONUtil.parseJSON(message, AccessToken.class);
        } catch (AppException e) {
            // A 400 or 401 is rethrown as e9000 wrapping the original; any other AppException
            // propagates unchanged.
            if(400 == e.getResponseCode() || 401 == e.getResponseCode()){
                throw new AppException(ErrorCode.e9000, e);
            }
            throw e;
        }
    }

    @Override
    protected void onPostHeader(String url, Request.Builder builder) {
        super.onPostHeader(url, builder);
        if (url.contains("/oauth/sa/token")) {
            String uAName = BaseConfiguration.getAuthUser();
            String uAPass = BaseConfiguration.getAuthPass();
            // The configured user and password must both be non-empty. For example, user "app" and
            // password "pw" give "Basic " followed by the Base64 of "app:pw".
            if (!StringUtil.isEmpty(uAName) && !StringUtil.isEmpty(uAPass)) {
                String uAHeader = uAName + ":" + uAPass;
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                String base64 = Base64Util.encode(uAHeader.getBytes());
                builder.addHeader("Authorization", "Basic " + base64);
            }
        }

    }


    /**
     * 认证授权
     */
    @Override
    public OpenToken oauth(String access_token, String personID, String clientID, String host) throws AppException {
        
        Map<String, Object> params = new HashMap<String, Object>();
        // The token, person and client IDs are sent as request parameters, and null values are put
        // into the map as they are.
        params.put("access_token", access_token);
        params.put("personID", personID);
        params.put("clientID", clientID);
        
        return JSONUtil.parseJSON(this.requestGet(host + "/openid/getOpenID.json", params), OpenToken.class);
    }
    
    /**
     * 刷新令牌
     */
    @Override
    public AccessToken refresh(String refresh_token, String host) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refresh_token);
        // Refresh calls /oauth/token rather than /oauth/sa/token, so onPostHeader adds no header
        // here. Instead, the auth user and password are passed directly to the four-argument
        // requestGet.
        String message = requestGet(host + "/oauth/token", params, BaseConfiguration.getAuthUser(), BaseConfiguration.getAuthPass());

        return JSONUtil.parseJSON(message, AccessToken.class);
    }


}
