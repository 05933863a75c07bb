package com.cydetia.view.main.util;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.mobile.android.framework.DJUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Preset menus read once per main screen from the local table and held in memory.
 */
public class PresetMenuCacheUtil {

    private static final Map<String, PresetMenu> CACHE = new HashMap<String, PresetMenu>();

    public static synchronized void clear() {
        CACHE.clear();
    }

    /** The stored menu of the community, or null. */
    public static synchronized PresetMenu loadPresetMenuByID(String communityID, String mID) {
        if (StringUtil.isEmpty(mID)) return null;
        String key = communityID + "_" + mID;
        if (!CACHE.containsKey(key)) {
            TopicReceiveProvider provider = ProviderFactory.getTopicReceiveProviderDB(DJUtil.application());
            CACHE.put(key, provider.loadPresetMenuByID(communityID, mID));
        }
        return CACHE.get(key);
    }
}
