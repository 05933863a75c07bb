// Stand-in for the Baidu location client. Baidu's positioning service can't be had: once started
// it reports the place from the location setting (stubs.LocationSetting) to its listeners, once
// or every scan span; with no place set the result has type TypeServerError and no coordinates.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import stubs.LocationSetting;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            report();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    private void report() {
        LocationSetting setting = LocationSetting.of(context);
        BDLocation location = new BDLocation();
        if (setting.hasFix()) {
            location.locType = BDLocation.TypeNetWorkLocation;
            location.latitude = setting.latitude();
            location.longitude = setting.longitude();
            location.country = setting.get(LocationSetting.COUNTRY);
            location.province = setting.get(LocationSetting.PROVINCE);
            location.city = setting.get(LocationSetting.CITY);
            location.cityCode = setting.get(LocationSetting.CITY_CODE);
            location.district = setting.get(LocationSetting.DISTRICT);
            location.adCode = setting.get(LocationSetting.AD_CODE);
            location.street = setting.get(LocationSetting.STREET);
            location.streetNumber = setting.get(LocationSetting.STREET_NUMBER);
        }
        for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
