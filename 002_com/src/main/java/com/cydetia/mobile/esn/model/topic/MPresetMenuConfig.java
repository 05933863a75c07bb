package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;
import java.util.List;

/**
 * Preset menus with their configuration.
 */
public class MPresetMenuConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private MPresetMenuConfigItem config;
    private List<MPresetMenuMini> content;

    public MPresetMenuConfigItem getConfig() {
        return config;
    }

    public void setConfig(MPresetMenuConfigItem config) {
        this.config = config;
    }

    public List<MPresetMenuMini> getContent() {
        return content;
    }

    public void setContent(List<MPresetMenuMini> content) {
        this.content = content;
    }

}
