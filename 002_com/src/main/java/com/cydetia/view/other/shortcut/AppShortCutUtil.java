package com.cydetia.view.other.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen shortcuts of the app.
 */
public class AppShortCutUtil {

    /** Asks the launcher to remove the shortcut that opens the activity. */
    public static void deleteShortCut(Context context, Class<? extends Activity> cls) {
        Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        Intent target = new Intent(Intent.ACTION_MAIN);
        target.setClassName(context, cls.getName());
        target.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        context.sendBroadcast(shortcut);
    }
}
