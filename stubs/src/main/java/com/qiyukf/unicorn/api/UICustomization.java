// Stand-in for the QiYu chat-screen look settings.
package com.qiyukf.unicorn.api;

public class UICustomization {
    public String leftAvatar;
    public String rightAvatar;
    public int titleBackgroundColor;
    public boolean titleCenter;
    public int screenOrientation;
    public int titleBarStyle;
    public boolean hideKeyboardOnEnterConsult;
    public int avatarShape;
}
