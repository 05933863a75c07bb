/*
 * Wraps a single AMap location client, shared through a lazily created singleton, and turns each
 * successful fix into an MNativeLocation that is sent to registered listeners. startLocation
 * stores the listener as one-shot or repeating, builds the client on first use and starts it. The
 * inner listener then calls the one-shot listeners, then the repeating ones, clears the one-shot
 * list, and stops the client once no listeners remain. The last fix is held in a static field, so
 * getLongitude and getLatitude read it without an instance and return null until the first
 * successful fix.
 */
package com.cydetia.mobile.android.framework.service;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.MNativeLocation;
import com.cydetia.mobile.android.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    private static final String TAG = LocationService.class.getSimpleName();

    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private static MNativeLocation mNativeLocation;

    private static LocationService locationService;
    private LocationService(){}

    /**
     * The instance is created on the first call and later calls return that same object, so the
     * listener lists and the client are shared by all callers.
     */
    public static LocationService getInstance(){
        if (locationService==null){
            locationService = new LocationService();
        }
        return locationService;
    }

    /**
     * 定位监听,全局只有一个
     */
    private LocationListener mLocationListener = new LocationListener();

    private List<DJLocationListener> locationListeners = new ArrayList<>();
    private List<DJLocationListener> onceLocationListener = new ArrayList<>();

    /**
     * 定位监听
     */
    public class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                // Only error code 0 is treated as a fix. Any other code is ignored, which leaves
                // listeners registered and the previous location unchanged.
                if (0 == aMapLocation.getErrorCode()){
                    mNativeLocation  = new MNativeLocation();
                    mNativeLocation.setCityName(aMapLocation.getCity());
                    // Coordinates are stored as strings by concatenation, so a longitude of 116.4
                    // becomes "116.4".
                    mNativeLocation.setLng("" + aMapLocation.getLongitude());
                    mNativeLocation.setLat("" + aMapLocation.getLatitude());
                    mNativeLocation.setAddr(aMapLocation.getAddress());
                    mNativeLocation.setPoiName(aMapLocation.getPoiName());

                    Logger.I(TAG,"定位成功：longitude = " +mNativeLocation.getLng() +
                            ";latitude = " +mNativeLocation.getLat());

                    callback(onceLocationListener);
                    callback(locationListeners);
                    // One-shot listeners are cleared after they are called, so each gets exactly
                    // one fix; repeating ones stay until removeListener or destory.
                    onceLocationListener.clear();

                    // With no listeners left the client is destroyed, so a call to startLocation
                    // without a listener yields one fix and then stops.
                    if (locationListeners.size() == 0 && onceLocationListener.size() == 0){
                        stopLocation();
                    }
                }
            }
        }
    }

    /**
     * 监听的回调类
     */
    public interface DJLocationListener{
        void onLocationChanged(MNativeLocation mNativeLocation);
    }

    public void startLocation(){
        startLocation(false);
    }

    public void startLocation(DJLocationListener listener){
        startLocation(false,listener);
    }

    public void startLocation(boolean isOnce){
        startLocation(isOnce,null);
    }

    public void startLocation(boolean isOnce,DJLocationListener listener){

        //将定位回调保存
        if (listener != null){
            // The listener is stored before the client is built, so it stays registered even if
            // client construction fails below.
            if (isOnce) onceLocationListener.add(listener);
            else locationListeners.add(listener);
        }

        if (mlocationClient == null){
            //初始化定位
            try {
                mlocationClient = new AMapLocationClient(DJUtil.application());
            }catch (Exception e){
                e.printStackTrace();
                // A construction failure leaves mlocationClient null, so the next startLocation
                // tries to build it again.
                return;
            }

            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(mLocationListener);
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The repeat interval is 60000 ms, so there is one request per minute while the client
            // runs.
            mLocationOption.setInterval(60000L);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        }
        // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
        // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
        // 在定位结束后，在合适的生命周期调用onDestroy()方法
        // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mlocationClient.startLocation();

    }

    public void removeListener(DJLocationListener listener){
        locationListeners.remove(listener);
        onceLocationListener.remove(listener);

        if (locationListeners.size() == 0 && onceLocationListener.size() == 0){
            stopLocation();
        }
    }


    public void stopLocation(){
        if (mlocationClient != null){
            //停止定位后，本地定位服务并不会被销毁
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
        // Clearing the field makes the next startLocation build and configure a new client.
        mlocationClient = null;
    }

    private void callback(List<DJLocationListener> list){
        for (DJLocationListener djLocationListener : list) {
            djLocationListener.onLocationChanged(mNativeLocation);
        }
    }

    /**
     * 在activity或Application中调用，释放资源
     */
    public void destory(){
        stopLocation();
        onceLocationListener.clear();
        locationListeners.clear();
    }

    public static String getLongitude() {
        return mNativeLocation != null ? mNativeLocation.getLng() : null;
    }

    public static String getLatitude() {
        return mNativeLocation != null ? mNativeLocation.getLat() : null;
    }
}
