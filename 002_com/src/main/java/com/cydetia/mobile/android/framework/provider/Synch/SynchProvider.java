package com.cydetia.mobile.android.framework.provider.Synch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.SynchBasicKeeper;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synch provider: basic info and upgrade requests.
 */
public interface SynchProvider {

    MBasicTransInfo findBasicInfo() throws AppException;

    UpdateBean upgrade(Map<String, Object> params) throws AppException;

}
