package com.cydetia.mobile.android.base.cache;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * Keeps the OAuth access token (as JSON in the user store) and tells whether it must be refreshed.
 */
public class AccessTokenKeeper {

    private static final String KEY = "access_token_json";
    /** a refresh token is accepted for this long after the token was issued */
    public static final long REFRESH_VALID_MILLIS = 30L * 24 * 3600 * 1000;

    public static void keep(AccessToken token) {
        if (token == null) {
            clear();
            return;
        }
        if (token.getCreateTime() <= 0) token.setCreateTime(System.currentTimeMillis());
        CacheUserData.getInstance().keep(KEY, JSONUtil.toJSON(token));
    }

    /** The kept token; an empty token (no access_token) when none is kept. */
    public static AccessToken read() {
        String json = CacheUserData.getInstance().read(KEY);
        AccessToken token = null;
        if (json != null) {
            try {
                token = JSONUtil.parseJSON(json, AccessToken.class);
            } catch (Exception ignored) {
            }
        }
        return token != null ? token : new AccessToken();
    }

    public static void clear() {
        CacheUserData.getInstance().remove(KEY);
    }

    /**
     * @return 1 the token is still valid, 0 it expired but can be refreshed, 2 it is too old to be
     * refreshed (log in again)
     */
    public static int canRefresh(AccessToken token) {
        if (token == null || token.getAccess_token() == null) return 2;
        long age = System.currentTimeMillis() - token.getCreateTime();
        long expires = token.getExpires_in() * 1000L;
        if (expires <= 0 || age < expires) return 1;
        if (age < REFRESH_VALID_MILLIS) return 0;
        return 2;
    }
}
