package com.cydetia.view.login.util;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.cache.DJCacheUtil;

/**
 * Login state.
 */
public class LoginUtil {

    /** A user is logged in when a token and a (non-guest) person id are kept. */
    public static boolean isLogin() {
        String pid = DJCacheUtil.readPersonID();
        return StringUtil.isNotEmpty(DJCacheUtil.readToken()) && StringUtil.isNotEmpty(pid) && !"guest".equals(pid);
    }
}
