package renvevex.ccb.llbt.ccbpaylibrary.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * Reads resources of the given context.
 */
public class ResUtils {

    public static int getColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static String getString(Context context, @StringRes int stringId) {
        return context.getResources().getString(stringId);
    }
}
