package com.cydetia.mobile.android.framework.provider.oauth;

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
import java.util.HashMap;
import java.util.Map;
import okhttp3.Request;

/**
 * OAuth provider: token, open id and refresh requests.
 */
public interface OauthProvider {

    AccessToken oauth(String username, String password, String host);

    OpenToken oauth(String access_token, String personID, String clientID, String host) throws AppException;

    AccessToken refresh(String refresh_token, String host);

}
