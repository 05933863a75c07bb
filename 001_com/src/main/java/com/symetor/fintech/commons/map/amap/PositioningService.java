package com.symetor.fintech.commons.map.amap;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Bound service that owns the AMap location client: clients register a listener and start or
 * stop the location requests.
 */
public class PositioningService extends Service {
    private final PositioningBinder binder = new PositioningBinder();
    private AMapLocationClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        client = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        client.setLocationOption(option);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerLocationListener(AMapLocationListener listener) {
        client.setLocationListener(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.startLocation();
    }

    public void stop() {
        client.stopLocation();
    }

    @Override
    public void onDestroy() {
        client.onDestroy();
        super.onDestroy();
    }

    public class PositioningBinder extends Binder {
        public PositioningService getService() {
            return PositioningService.this;
        }
    }
}
