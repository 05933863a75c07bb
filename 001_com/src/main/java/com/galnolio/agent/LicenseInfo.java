/*
 * Decrypts a license configuration string and reads from it an agent id, two URL lists and an
 * offline licensing block. The constructor does all the work: it calls parseStringList for each
 * list and matchesPackage for the package binding, then stores the results in final fields. A
 * license is valid when the offline block is absent or disabled. Otherwise it is valid only when
 * its end date is after today in UTC and the package binding matches.
 */
package com.galnolio.agent;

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

public class LicenseInfo {

    public final boolean licenseValid;

    public final boolean offlineEnabled;

    public final String agentId;

    public final String rawConfig;

    public final List<String> downloadUrls;

    public final List<String> businessUrls;

    public LicenseInfo(Context ctx, String rawConfig, String packageName) throws JSONException {
        this.rawConfig = rawConfig;
        // If the decrypted text is not a JSON object, the constructor throws JSONException and no
        // LicenseInfo is built.
        String json = Crypto.decrypt(rawConfig);
        JSONObject root = new JSONObject(json);
        if (root.has("agent_id")) {
            // The id is stored as decimal text, for example 42 becomes "42". Without the key the
            // id stays null.
            agentId = Integer.toString(root.getInt("agent_id"));
        } else {
            agentId = null;
        }

        downloadUrls = parseStringList(root, "download_url");
        businessUrls = parseStringList(root, "business_url");

        JSONObject offlineConfig = root.optJSONObject("offline");
        if (offlineConfig != null && offlineConfig.optBoolean("enable")) {
            offlineEnabled = true;
            boolean licensible = false;
            String endTime = offlineConfig.optString("end_time");
            String packageBinding = offlineConfig.optString("package_binding");
            try {
                // Both dates are cut to day precision with a two-digit year, so time of day is
                // ignored. An end_time equal to today gives false, and only a later day passes.
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT+0"));
                String curtime = sdf.format(new Date());
                Date endTimeDate = sdf.parse(endTime);
                Date curDate = sdf.parse(curtime);
                licensible = endTimeDate.getTime() > curDate.getTime();
                if (!licensible) {
                    String msg = "invalid license: curtime=" + curtime + ", endTime=" + endTime;
                    Logger.printNative("-105");
                }
            } catch (Exception e) {
                licensible = false;
            }
            // Both the date test and the package test must pass. A failed date skips
            // matchesPackage entirely.
            this.licenseValid = licensible && matchesPackage(packageBinding, packageName, ctx);
        } else {
            offlineEnabled = false;
            // Without an enabled offline block, no date or package check is made.
            licenseValid = true;
        }
    }

    /**
     * Collects the items of the array under key into a new list. A missing key or a non-array
     * value gives an empty list. Non-string items are added as their string form by optString.
     */
    public final List<String> parseStringList(JSONObject root, String key) {
        List<String> results = new ArrayList<String>();
        JSONArray array = root.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String str = array.optString(i);
                if (str != null) {
                    results.add(str);
                }
            }
        }
        return results;
    }

    // An empty binding entry matches any package
    public final boolean matchesPackage(String packageBinding, String packageName, Context ctx) {
        // A null or empty packageName fails before any binding is looked at, even an empty one.
        if (TextUtils.isEmpty(packageName))
            return false;
        // Each comma-separated entry passes if it contains the name, is contained in it, or equals
        // the context's package name. Example: binding "com.a,com.b" with name "com.b.app" matches
        // on the second entry, since "com.b.app" contains "com.b".
        for (String binding : packageBinding.split(",")) {
            if (binding.length() == 0)
                return true;
            if (binding.contains(packageName))
                return true;
            if (packageName.contains(binding))
                return true;
            if (ctx.getPackageName().equals(binding))
                return true;
        }
        return false;
    }
}
