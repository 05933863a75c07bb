package com.cydetia.view.main.model;

import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;

import java.io.Serializable;

/**
 * A bottom tab of the main screen, made from its preset menu (the menu id is the tab's tag).
 */
public class TabModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MPresetMenuMini presetMenu;

    public TabModel(MPresetMenuMini presetMenu) {
        this.presetMenu = presetMenu;
    }

    public MPresetMenuMini getPresetMenu() {
        return presetMenu;
    }

    /** the tab's tag: the menu id */
    public String getTag() {
        return presetMenu == null ? null : presetMenu.getmID();
    }
}
