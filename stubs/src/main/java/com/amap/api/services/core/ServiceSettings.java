// Stand-in for the AMap search-service settings (the served search 6.5.0 jar holds no classes):
// keeps the user's privacy answers.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
