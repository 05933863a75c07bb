package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.other.cache.DJCacheUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app-server providers: GET/POST a path of the mobile host and read the JSON answer
 * as the given type.
 */
public abstract class JsonHttpProvider extends BaseHttpProvider {

    public JsonHttpProvider(Context context) {
        super(context);
    }

    /** the URL of a path of the mobile host */
    protected String url(String path) {
        return BaseConfiguration.getMobileHost(mContext) + path;
    }

    /** A parameter map from name/value pairs (null values are left out). */
    protected static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) map.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return map;
    }

    /** the logged-in person */
    protected static String me() {
        return DJCacheUtil.readPersonID();
    }

    protected <T> T get(String path, Map<String, ?> params, Type type) {
        return JSONUtil.parseJSON(requestGet(url(path), params), type);
    }

    protected <T> T get(String path, Map<String, ?> params, Class<T> type) {
        return JSONUtil.parseJSON(requestGet(url(path), params), type);
    }

    protected <T> T post(String path, Map<String, ?> params, Type type) {
        return JSONUtil.parseJSON(requestPost(url(path), params), type);
    }

    protected <T> T post(String path, Map<String, ?> params, Class<T> type) {
        return JSONUtil.parseJSON(requestPost(url(path), params), type);
    }
}
