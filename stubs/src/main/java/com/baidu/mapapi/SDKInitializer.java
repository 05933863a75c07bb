// Stand-in for the Baidu map SDK initialiser. The map services can't be had; it keeps the privacy
// answer and the coordinate type, and, as the project expects, refuses to start before the user
// agreed to the privacy terms.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {

    private static boolean agreePrivacy;
    private static boolean initialized;
    private static CoordType coordType = CoordType.BD09LL;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) throws BaiduMapSDKException {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("privacy terms not agreed");
        }
        initialized = true;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

}
