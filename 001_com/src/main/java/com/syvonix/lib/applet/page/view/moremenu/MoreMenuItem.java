package com.syvonix.lib.applet.page.view.moremenu;

/**
 * An item the host adds to an applet's "more" menu: its id, title, icon (URL or drawable, with a
 * dark-mode URL), where it shows, and whether it is enabled.
 */
public class MoreMenuItem {
    public final String id;
    public final String title;
    public final String image;
    public final int icon;
    public final String darkImage;
    public final MoreMenuType type;
    public final boolean isEnable;

    public MoreMenuItem(String id, String title, String image, int icon, String darkImage, MoreMenuType type, Boolean isEnable) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.icon = icon;
        this.darkImage = darkImage;
        this.type = type == null ? MoreMenuType.ON_MINI_PROGRAM : type;
        this.isEnable = isEnable == null || isEnable;
    }

    public MoreMenuItem(String id, String title, MoreMenuType type) {
        this(id, title, null, 0, null, type, true);
    }

    public MoreMenuItem(String id, String title, MoreMenuType type, Boolean isEnable) {
        this(id, title, null, 0, null, type, isEnable);
    }

    /** A built-in item identified by a number, with a drawable icon. */
    public MoreMenuItem(int id, int icon, String title, Boolean isEnable) {
        this(String.valueOf(id), title, null, icon, null, MoreMenuType.COMMON, isEnable);
    }
}
