package com.bratarex.library.ui.theme;

/**
 * Holds the theme chosen for the IM screens. Null means the default colours from resources.
 * Screens read it when they (re)appear.
 */
public class CakeThemeManager {

    private static CakeThemeManager sInstance;

    private BaseCakeTheme mCurrentTheme;

    public static synchronized CakeThemeManager getInstance() {
        if (sInstance == null) {
            sInstance = new CakeThemeManager();
        }
        return sInstance;
    }

    public synchronized BaseCakeTheme getCurrentTheme() {
        return mCurrentTheme;
    }

    public synchronized void setCurrentTheme(BaseCakeTheme theme) {
        mCurrentTheme = theme;
    }
}
