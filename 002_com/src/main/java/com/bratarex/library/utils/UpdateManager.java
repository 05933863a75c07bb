package com.bratarex.library.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.api.utils.android.PackageUtils;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.settings.CommonSetting;

/**
 * Update check from what the NAV server last reported (stored in CommonSetting): an update exists
 * when the server's current version is newer than the installed one and a download URL is known.
 */
public class UpdateManager {

    private final Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    private CommonSetting setting() {
        RCSAppContext app = RCSAppContext.getInstance();
        return app == null || app.getSettingManager() == null ? null : app.getSettingManager().getCommonSetting();
    }

    public boolean checkHasUpdate() {
        CommonSetting s = setting();
        if (s == null || TextUtils.isEmpty(getDownloadUrl())) {
            return false;
        }
        String server = s.getCurrentVersion();
        String installed = PackageUtils.getVersionName(mContext);
        return !TextUtils.isEmpty(server) && compareVersions(server, installed) > 0;
    }

    /** The forced-upgrade URL when one is set, otherwise the normal download URL ("" when unknown). */
    public String getDownloadUrl() {
        CommonSetting s = setting();
        if (s == null) {
            return "";
        }
        String url = s.getForceUpgradeDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            url = s.getDownloadURL();
        }
        return url == null ? "" : url;
    }

    /** Compares dotted versions numerically part by part ("1.10" > "1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("[^0-9]+");
        String[] pb = (b == null ? "" : b).split("[^0-9]+");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long x = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0;
            long y = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
