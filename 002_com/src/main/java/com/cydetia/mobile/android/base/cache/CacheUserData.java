package com.cydetia.mobile.android.base.cache;

import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * Data of the logged-in user (token, ids), kept in the user preferences file and cleared at logout.
 */
public class CacheUserData extends CacheDataBase {

    private static CacheUserData instance;

    public static synchronized CacheUserData getInstance() {
        if (instance == null) instance = new CacheUserData();
        return instance;
    }

    @Override
    public String getSpName() {
        return BaseConstant.CACHE_USER_DATA;
    }

    /** The current access token text, or null when nobody is logged in. */
    public String readToken() {
        AccessToken token = AccessTokenKeeper.read();
        return token == null ? null : token.getAccess_token();
    }
}
