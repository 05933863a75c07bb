/*
 * Maps each of the two menu types one-to-one onto the library's MoreMenuType, so the menu
 * builder's signatures use this enum instead of the library one.
 */
package com.velnotra.platform.jump.engine.fin.core.policy.entity;

import com.syvonix.lib.applet.page.view.moremenu.MoreMenuType;

/**
 * 更多菜单配置类型
 */
public enum MenuType {

    COMMON(MoreMenuType.COMMON),
    ON_MINI_PROGRAM(MoreMenuType.ON_MINI_PROGRAM);

    private final MoreMenuType type;

    MenuType(MoreMenuType type) {
        this.type = type;
    }

    public MoreMenuType getType() {
        return type;
    }
}
