package com.cydetia.view.share;

/**
 * The share targets: type number, label and whether the app supports it.
 */
public enum PlatForm {

    WEIXIN(1, "微信好友", true),
    WEIXIN_TIMELINE(2, "微信朋友圈", true),
    QQ(3, "QQ", true),
    QZONE(4, "QQ空间", true),
    SINA(6, "微博", true),
    SMS(7, "短信", true),
    EMAIL(8, "邮件", true);

    private final int type;
    private final String label;
    private final boolean isSuppert;

    PlatForm(int type, String label, boolean isSuppert) {
        this.type = type;
        this.label = label;
        this.isSuppert = isSuppert;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public boolean getIsSuppert() {
        return isSuppert;
    }
}
