/*
 * Fetches and refreshes the IM token by sending a POST with no parameters through the base
 * provider's requestPost. It parses the JSON reply into an MReturnWXUser wrapping MIMTokenInfo.
 * The two methods differ only in which Configuration URL they post to.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.im.model.MIMTokenInfo;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MIMInfoProviderImpl extends BaseHttpProvider implements MIMInfoProvider {

    public MIMInfoProviderImpl(Context context) {
        super(context);
    }

    @Override
    public MReturnWXUser<MIMTokenInfo> getMIMTokenInfo() {
        Map<String, String> params = new HashMap<String, String>();
        String response = this.requestPost(Configuration.getIMToken(this.mContext), params);
        // The anonymous TypeToken subclass keeps the full generic type, so the parser can build
        // the nested MIMTokenInfo content.
        return JSONUtil.parseJSON(response, new TypeToken<MReturnWXUser<MIMTokenInfo>>() {}.getType());
    }

    @Override
    public MReturnWXUser<MIMTokenInfo> refreshMIMTokenInfo() {
        Map<String, String> params = new HashMap<String, String>();
        String response = this.requestPost(Configuration.getRefreshIMToken(this.mContext), params);
        return JSONUtil.parseJSON(response, new TypeToken<MReturnWXUser<MIMTokenInfo>>() {}.getType());
    }

}
