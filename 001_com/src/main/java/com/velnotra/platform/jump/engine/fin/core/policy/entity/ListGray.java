/*
 * Collects gray-release entries, one per applet id and version, through chained addGray calls on
 * an instance from builder(); getGrayList hands out the result.
 */
package com.velnotra.platform.jump.engine.fin.core.policy.entity;

import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 灰度策略配置
 */
public final class ListGray {
    private final List<GrayAppletVersionConfig> grayList = new ArrayList<>();

    private ListGray() {
        grayList.clear();
    }

    /**
     * Returns the backing list itself, not a copy, so later addGray calls show up in any reference
     * already obtained.
     */
    public List<GrayAppletVersionConfig> getGrayList() {
        return grayList;
    }

    public static ListGray builder() {
        return new ListGray();
    }

    /**
     * 配置灰度策略
     */
    public ListGray addGray(String appletId, Object version) {
        GrayAppletVersionConfig gray = new GrayAppletVersionConfig(appletId, version);
        grayList.add(gray);
        return this;
    }

}
