/*
 * Keeps a single shared location result for calls. startLocation asks MapManager for a fix, and
 * its callback later overwrites the shared result as either OK with the address and coordinates or
 * ERROR with a failure text. getResult returns that same object, and if no callback has run yet it
 * first fills in an error text. getDefaultResult builds a separate result that leaves the shared
 * state unchanged.
 */
package com.obvalin.cakecalllib;

import android.content.Context;
import android.text.TextUtils;

import com.obvalin.teatalk.manager.MapManager;
import com.obvalin.teatalk.model.chat.RCSLocation;

import java.io.Serializable;

public class CallLocationManager {
    public static final int LOCATION_STATUS_INITIAL = 0;
    public static final int LOCATION_STATUS_ERROR = 1;
    public static final int LOCATION_STATUS_OK = 2;

    /**
     * A single eager instance, so every caller reads and writes the same result.
     */
    private static final CallLocationManager ourInstance = new CallLocationManager();

    private LocationResult result;

    static CallLocationManager getInstance() {
        return ourInstance;
    }

    private CallLocationManager() {
        this.result = new LocationResult();
        this.result.status = LOCATION_STATUS_INITIAL;
    }

    public void startLocation(final Context context) {
        MapManager.getCurrentLocation(context, new MapManager.GetLocationCallback() {
            @Override
            public void onResult(RCSLocation location) {
                // Only a non-null location with a non-empty address counts as success, and every
                // other case stores a failure text with coordinates 0.0.
                if (location != null && !TextUtils.isEmpty(location.address)) {
                    result.status = LOCATION_STATUS_OK;
                    result.address = location.address;
                    result.latitude = location.latitude;
                    result.longitude = location.longitude;
                } else {
                    result.status = LOCATION_STATUS_ERROR;
                    result.address = context.getString(R.string.obvalin_sdk_str_location_failed);
                    result.latitude = 0.0;
                    result.longitude = 0.0;
                }
            }
        });
    }

    public LocationResult getResult(Context context) {
        // The status stays INITIAL here, so a callback that arrives later can still change the
        // returned object to OK or ERROR, since callers hold the shared instance.
        if (result.status == LOCATION_STATUS_INITIAL) {
            result.address = context.getString(R.string.obvalin_sdk_str_location_error);
            result.latitude = 0.0;
            result.longitude = 0.0;
        }
        return result;
    }

    /**
     * Returns a new object each time, set up like an unanswered shared result, so callers can
     * change it without touching the shared result.
     */
    public LocationResult getDefaultResult(Context context) {
        LocationResult result = new LocationResult();
        result.status = LOCATION_STATUS_INITIAL;
        result.address = context.getString(R.string.obvalin_sdk_str_location_error);
        result.latitude = 0.0;
        result.longitude = 0.0;
        return result;
    }

    /**
     * Serializable, so it can be passed as an Intent or Bundle extra.
     */
    public static class LocationResult implements Serializable {
        public int status;
        public String address;
        public double latitude;
        public double longitude;
    }
}
