package com.android.api.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Last known device position as "latitude,longitude" text, or "" when no position is known or the
 * location permission is not granted.
 */
public class LocationUtil {

    public static String getLocationStr(Context context) {
        if (context == null) {
            return "";
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return "";
        }
        Location best = null;
        try {
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return "";
        }
        if (best == null) {
            return "";
        }
        return String.format(Locale.US, "%.6f,%.6f", best.getLatitude(), best.getLongitude());
    }
}
