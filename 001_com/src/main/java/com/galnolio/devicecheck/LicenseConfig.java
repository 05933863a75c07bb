/*
 * Parses a decoded licence configuration: agent id, download and business URL lists, and an
 * optional "offline" block. Without an enabled offline block the licence is valid at once. With
 * one, it is valid only when today, compared in GMT at day precision, is before end_time and the
 * app's package name matches the package_binding list.
 */
package com.galnolio.devicecheck;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseConfig {
    public final List<String> businessUrls;
    /**
     * Read with getInt and turned into text. It is null when absent, and a non-numeric value makes
     * the constructor throw JSONException.
     */
    public final String agentId;
    public final List<String> downloadUrls;
    /**
     * The still-encoded string as passed in, before StringCodec.decode.
     */
    public final String rawConfig;
    /**
     * False when the offline end date has passed or cannot be parsed, or when the package binding
     * does not match.
     */
    public final boolean valid;
    public final boolean offlineEnabled;
    // No download server, or an offline licence: the extension is never fetched remotely.
    public final boolean localOnly;

    public LicenseConfig(Context context, String enData, String packageName) throws JSONException {
        this.rawConfig = enData;
        boolean valid = false;
        // Text that does not decode to a JSON object makes the constructor throw.
        JSONObject jsonObj = new JSONObject(StringCodec.decode(enData));
        if (jsonObj.has("agent_id")) {
            this.agentId = Integer.toString(jsonObj.getInt("agent_id"));
        } else {
            this.agentId = null;
        }
        this.downloadUrls = readStringList(jsonObj, "download_url");
        this.businessUrls = readStringList(jsonObj, "business_url");
        this.localOnly = this.downloadUrls.isEmpty() || (jsonObj.optJSONObject("offline") != null && jsonObj.optJSONObject("offline").optBoolean("enable"));
        JSONObject offlineObj = jsonObj.optJSONObject("offline");
        if (offlineObj == null || !offlineObj.optBoolean("enable")) {
            this.offlineEnabled = false;
            this.valid = true;
            return;
        }
        this.offlineEnabled = true;
        String endTime = offlineObj.optString("end_time");
        String packageBinding = offlineObj.optString("package_binding");
        boolean timeValid = false;
        try {
            // Both dates pass through the same yy-MM-dd format, so the current time is cut to
            // midnight GMT before the comparison. On the end day itself end equals cur, and the
            // licence fails.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
            String s = sdf.format(new Date());
            // A missing end_time gives "", so parse throws a ParseException that is caught below,
            // and timeValid stays false.
            Date end = sdf.parse(endTime);
            Date cur = sdf.parse(s);
            if (end.getTime() > cur.getTime()) {
                timeValid = true;
            } else {
                String logMessage = "invalid license: curtime=" + s + ", endTime=" + endTime;
                // Reported only for an expired date, not for one that fails to parse.
                Logger.reportError("-105");
            }
        } catch (Exception e) {
        }
        if (timeValid) {
            // The binding is passed as the list and packageName as the name to test.
            valid = matchesPackage(packageBinding, packageName, context);
        }
        this.valid = valid;
    }

    public final List<String> readStringList(JSONObject jsonObj, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = jsonObj.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-string elements are kept in their text form, e.g. 5 becomes "5".
                String item = array.optString(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    // An empty entry in the comma-separated binding list matches any package
    public final boolean matchesPackage(String packageName, String packagingName, Context context) {
        // An empty or null package name never matches, whatever the binding says.
        if (!TextUtils.isEmpty(packagingName)) {
            // split drops trailing empty pieces, so "a," yields only "a". A missing binding (""
            // from optString) yields one empty piece and matches any non-empty name.
            for (String pkgName : packageName.split(",")) {
                // Matches when either string contains the other, or when the entry equals the
                // context's own package. For binding "com.a,com.b.c" and name "com.b", "com.b.c"
                // contains "com.b", so the result is true.
                if (pkgName.length() == 0 || pkgName.contains(packagingName) || packagingName.contains(pkgName) || context.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
