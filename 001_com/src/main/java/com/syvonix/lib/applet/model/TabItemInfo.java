package com.syvonix.lib.applet.model;

/** One tab of an applet's tab bar: its page, label and icons (paths inside the package). */
public class TabItemInfo {
    public String pagePath;
    public String text;
    public String iconPath;
    public String selectedIconPath;

    @Override
    public String toString() {
        return pagePath;
    }
}
