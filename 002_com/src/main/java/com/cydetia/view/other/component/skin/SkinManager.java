package com.cydetia.view.other.component.skin;

import android.content.Context;
import android.view.View;

/**
 * Applies theme colours to the common views of a screen.
 */
public class SkinManager {

    private static SkinManager instance;
    private final Context context;

    private SkinManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SkinManager getInstance(Context context) {
        if (instance == null) instance = new SkinManager(context);
        return instance;
    }

    /** Colours the top bar. */
    public void setTopbarView(View topbar, int color) {
        if (topbar != null) topbar.setBackgroundColor(color);
    }
}
