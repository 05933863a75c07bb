package com.cydetia.view.other.util;

import android.app.Activity;
import android.content.Context;

/**
 * The application context and the activity in the foreground, for SDK calls that need one.
 * GlobalApplication sets both.
 */
public class ContextUtil {

    public static Context mAppContext;
    public static Activity mResumeActivity;
}
