/*
 * Fetches the basic synchronization data for the current customer over HTTP, and fetches
 * version-upgrade data; each JSON reply is parsed into a model object. The basic-info call also
 * stores the reply's css value in the default shared preferences and hands the raw reply to
 * SynchBasicKeeper before parsing it.
 */
package com.cydetia.mobile.android.framework.provider.Synch.Impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.provider.Synch.SynchProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SynchProviderHttpImpl extends BaseHttpProvider implements
        SynchProvider {

    public SynchProviderHttpImpl(Context context) {
        super(context);
    }

    @Override
    public MBasicTransInfo findBasicInfo() throws AppException {
        // Params stays null when no custom ID is configured, so the request is sent without a
        // companyID parameter.
        Map<String, Object> params = null;
        String customID = BaseConfiguration.getCustomID(mContext);
        if (customID != null) {
            params = new HashMap<String, Object>();
            params.put("companyID", customID);
        }
        String data = requestGet(BaseConfiguration.getSynchBasic(mContext), params);
        try {
            JSONObject obj = new JSONObject(data);
            // A missing css key falls back to "0". A reply that is not a JSON object only prints
            // the stack trace, and the method still caches and parses the same data afterwards.
            String css = obj.optString("css", "0");
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            mPreferences.edit().putString("baseColor", css).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SynchBasicKeeper.keepNonMBasicTransInfo(mContext, data);
        return JSONUtil.parseJSON(data, MBasicTransInfo.class);
    }

    @Override
    public UpdateBean upgrade(Map<String, Object> params) throws AppException {
        return JSONUtil.parseJSON(requestGet(BaseConfiguration.getVersionHost(mContext), params), UpdateBean.class);
    }
}
