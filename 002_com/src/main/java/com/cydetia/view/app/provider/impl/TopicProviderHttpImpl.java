package com.cydetia.view.app.provider.impl;

import android.content.Context;

import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicProvider;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.main.provider.JsonHttpProvider;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Topic requests of the app server (mobile host, /topic/... and /presetMenu/...).
 */
public class TopicProviderHttpImpl extends JsonHttpProvider implements TopicProvider {

    public TopicProviderHttpImpl(Context context) {
        super(context);
    }

    private static String community() {
        return DJCacheUtil.readCommunityID();
    }

    @Override
    public List<TopicPreset> publish() {
        return get("/topic/preset/publish", params("cID", community(), "pID", me()), new TypeToken<List<TopicPreset>>() {
        }.getType());
    }

    @Override
    public TopicPreset publish(String groupID) {
        return get("/topic/preset/publish/group", params("cID", community(), "groupID", groupID), TopicPreset.class);
    }

    @Override
    public List<MPresetMenuMini> receive() {
        return get("/presetMenu/receive", params("cID", community(), "pID", me()), new TypeToken<List<MPresetMenuMini>>() {
        }.getType());
    }

    @Override
    public PresetMenu receive(String communityID, String mID) {
        return get("/presetMenu/receive/one", params("cID", communityID, "mID", mID), PresetMenu.class);
    }

    @Override
    public List<MTopic> hot(String keyword, Integer amount) {
        return get("/topic/hot", params("cID", community(), "keyword", keyword, "amount", amount),
                new TypeToken<List<MTopic>>() {
                }.getType());
    }

    @Override
    public List<MTopic> search(String keyword, String refObjectID) {
        return get("/topic/search", params("cID", community(), "keyword", keyword, "refObjectID", refObjectID),
                new TypeToken<List<MTopic>>() {
                }.getType());
    }

    @Override
    public PresetMenu loadPresetMenuByID(String communityID, String mID) {
        return get("/presetMenu/find", params("cID", communityID, "mID", mID), PresetMenu.class);
    }

    @Override
    public MPresetMenuConfig getReceiveTopicPresetConfig(String communityID) {
        return get("/presetMenu/receive/config", params("cID", communityID, "pID", me()), MPresetMenuConfig.class);
    }

    @Override
    public List<TopicPreset> getTopicPresetAll(String communityID) {
        return get("/topic/preset/all", params("cID", communityID), new TypeToken<List<TopicPreset>>() {
        }.getType());
    }
}
