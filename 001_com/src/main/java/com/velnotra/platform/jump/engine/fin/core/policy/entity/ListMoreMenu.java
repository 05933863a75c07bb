/*
 * Builds a list of more-menu items through chained addMenuItem calls on an instance from
 * builder(). Each overload constructs one MoreMenuItem, appends it in call order and returns the
 * same builder, and getMenuItemList hands out the accumulated list.
 */
package com.velnotra.platform.jump.engine.fin.core.policy.entity;

import android.support.annotation.DrawableRes;

import com.syvonix.lib.applet.page.view.moremenu.MoreMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单配置
 */
public final class ListMoreMenu {
    private final List<MoreMenuItem> menuItemList = new ArrayList<>();

    private ListMoreMenu() {
        menuItemList.clear();
    }

    /**
     * Returns the backing list itself, so items added afterwards appear in any reference already
     * obtained.
     */
    public List<MoreMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public static ListMoreMenu builder() {
        return new ListMoreMenu();
    }

    /**
     * 配置 更多菜单-功能
     */
    public ListMoreMenu addMenuItem(String id, String title, MenuType menuType) {
        // The enum's library menu type is passed on; a null menuType throws here, before anything
        // is added.
        MoreMenuItem item = new MoreMenuItem(id, title, menuType.getType());
        menuItemList.add(item);
        return this;
    }

    /**
     * 配置 更多菜单-功能
     */
    public ListMoreMenu addMenuItem(String id, String title, MenuType menuType, Boolean isEnable) {
        MoreMenuItem item = new MoreMenuItem(id, title, menuType.getType(), isEnable);
        menuItemList.add(item);
        return this;
    }

    /**
     * 配置 更多菜单-功能
     *
     * @param imageUrl     远程图片
     * @param resId        drawable 资源
     * @param imageDarkUrl 暗色模式图片
     * @param isEnable     菜单项是否可用
     */
    public ListMoreMenu addMenuItem(String id, String title, String
            imageUrl, @DrawableRes int resId, String imageDarkUrl, MenuType
                                            menuType, Boolean isEnable) {
        MoreMenuItem item = new MoreMenuItem(id, title, imageUrl, resId,
                imageDarkUrl, menuType.getType(), isEnable);
        menuItemList.add(item);
        return this;
    }

    /**
     * Unlike the other overloads this one takes a numeric id and no menu type, so the item is
     * built without any MenuType.
     */
    public ListMoreMenu addMenuItem(int id, @DrawableRes int resId,
                                    String title, Boolean isEnable) {
        MoreMenuItem item = new MoreMenuItem(id, resId, title, isEnable);
        menuItemList.add(item);
        return this;
    }

}
