package com.cydetia.view.app.provider;

import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * The received preset menus of the user, kept in the local table cydetia_topic_receive.
 */
public interface TopicReceiveProvider {

    List<PresetMenu> list(String communityID);

    /** Replaces the stored menus of the community with these (kept in list order). */
    void deleteAndSave(String communityID, List<PresetMenu> menus);

    /** Stores the menu again (matched by its id). */
    void update(String communityID, PresetMenu menu);

    PresetMenu loadPresetMenuByID(String communityID, String mID);

    void updateUnreadCount(String communityID, String mID, int count, String unreadUpdateTime);
}
