package com.cydetia.view.app.provider;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The cached list of all groups of a community (the one the portal service keeps), read and
 * written with the community id of the given group.
 */
public class PortalAllGroupProvider {

    private final Context context;

    public PortalAllGroupProvider(Context context) {
        this.context = context;
    }

    private static String key(MGroup filter) {
        return "portal_allGroup_" + (filter == null ? null : filter.getcID());
    }

    public List<MGroup> list(MGroup filter) {
        String json = CacheAppData.read(context, key(filter));
        if (json == null) return null;
        return JSONUtil.parseJSON(json, new TypeToken<List<MGroup>>() {
        }.getType());
    }

    public void saveGroup(MGroup filter, List<MGroup> groups) {
        CacheAppData.keep(context, key(filter), JSONUtil.toJSON(groups));
    }
}
