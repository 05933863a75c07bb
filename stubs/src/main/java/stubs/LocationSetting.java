// Shared by the map/location stand-ins (AMap, Baidu): the place they report is the one a setting
// gives, kept in the SharedPreferences file "stubs_location" (keys below). With no latitude and
// longitude set there is no fix and the stand-ins report a location error.
package stubs;

import android.content.Context;
import android.content.SharedPreferences;

public final class LocationSetting {

    public static final String PREFS = "stubs_location";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String CITY_CODE = "cityCode";
    public static final String DISTRICT = "district";
    public static final String AD_CODE = "adCode";
    public static final String STREET = "street";
    public static final String STREET_NUMBER = "streetNumber";
    public static final String ADDRESS = "address";
    public static final String POI_NAME = "poiName";

    private final SharedPreferences prefs;

    private LocationSetting(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static LocationSetting of(Context context) {
        return new LocationSetting(context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE));
    }

    /** Whether a place is set (latitude and longitude both present). */
    public boolean hasFix() {
        return prefs.contains(LATITUDE) && prefs.contains(LONGITUDE);
    }

    public double latitude() {
        return parse(prefs.getString(LATITUDE, null));
    }

    public double longitude() {
        return parse(prefs.getString(LONGITUDE, null));
    }

    public String get(String key) {
        return prefs.getString(key, "");
    }

    private static double parse(String value) {
        try {
            return value == null ? 0d : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
