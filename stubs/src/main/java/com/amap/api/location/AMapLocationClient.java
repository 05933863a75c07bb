// Stand-in for the AMap location client. AMap's positioning service can't be had: while started,
// the client reports the place from the location setting (stubs.LocationSetting) to its listeners,
// once at start and then every option interval; with no place set it reports error code
// AMapLocation.ERROR_CODE_FAILURE_LOCATION. The privacy calls keep the user's answers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubs.LocationSetting;

public class AMapLocationClient {

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            handler.postDelayed(this, Math.max(1000L, option.getInterval()));
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void report() {
        LocationSetting setting = LocationSetting.of(context);
        AMapLocation location = new AMapLocation("stubs");
        if (setting.hasFix()) {
            location.setLatitude(setting.latitude());
            location.setLongitude(setting.longitude());
            location.setTime(System.currentTimeMillis());
            location.setCountry(setting.get(LocationSetting.COUNTRY));
            location.setProvince(setting.get(LocationSetting.PROVINCE));
            location.setCity(setting.get(LocationSetting.CITY));
            location.setCityCode(setting.get(LocationSetting.CITY_CODE));
            location.setDistrict(setting.get(LocationSetting.DISTRICT));
            location.setAdCode(setting.get(LocationSetting.AD_CODE));
            location.setStreet(setting.get(LocationSetting.STREET));
            location.setStreetNum(setting.get(LocationSetting.STREET_NUMBER));
            location.setAddress(setting.get(LocationSetting.ADDRESS));
            location.setPoiName(setting.get(LocationSetting.POI_NAME));
            lastLocation = location;
        } else {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location is set");
        }
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
