package com.cydetia.view.app.provider;

import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.mobile.esn.model.topic.MTopic;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;

import java.util.List;

/**
 * Topic presets and preset menus of the app server.
 */
public interface TopicProvider {

    List<TopicPreset> publish();

    TopicPreset publish(String groupID);

    List<MPresetMenuMini> receive();

    PresetMenu receive(String communityID, String mID);

    List<MTopic> hot(String keyword, Integer amount);

    List<MTopic> search(String keyword, String refObjectID);

    PresetMenu loadPresetMenuByID(String communityID, String mID);

    MPresetMenuConfig getReceiveTopicPresetConfig(String communityID);

    List<TopicPreset> getTopicPresetAll(String communityID);
}
