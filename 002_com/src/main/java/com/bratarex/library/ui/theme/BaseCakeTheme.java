package com.bratarex.library.ui.theme;

/** Colours of the title bar for one theme. */
public class BaseCakeTheme {
    public long id;
    public String name;
    public int titleBackgroundColor;
    public int titleTextColor;
    public int titleSubTextColor;
    public int titleIconColor;
    public int titleIconTextColor;
    /** True when the status bar is light, so its icons are drawn dark. */
    public boolean lightStatusBar;
}
