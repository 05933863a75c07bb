/*
 * Binds the Activity to PositioningService and, once the binding connects, registers an AMap
 * location listener and starts positioning. On a fix, the service is stopped, the AMapLocation
 * fields are copied into a LocationInfoBean, and the bean is passed to the OnListener. The service
 * reference and the registered listener exist only after onServiceConnected has run, so start()
 * does nothing until then. unbindService detaches that same listener and releases the binding,
 * nulling both references so a repeated call does nothing.
 */
package com.symetor.fintech.commons.map.amap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.symetor.fintech.commons.map.baidu.LocationInfoBean;

public class PositioningUtils {
    private OnListener mListener = null;
    private PositioningService mPositioningService = null;
    /**
     * Log tag shared by every log line in this class.
     */
    private String TAG="定位PositioningUtils";
    ServiceConnection mServiceConnection;
    /**
     * Kept so unbindService can unregister the exact listener instance that was registered on
     * connect.
     */
    private AMapLocationListener aMapLocationListener;
    private Context mContext;

    @Deprecated
    public PositioningUtils(Activity context,OnListener listener){
        mListener=listener;
        mServiceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is cast to PositioningBinder, so the bound service must return that
                // binder type.
                mPositioningService=((PositioningService.PositioningBinder) iBinder).getService();
                Log.d(TAG,"链接成功"+mPositioningService.hashCode());
                mPositioningService.registerLocationListener(aMapLocationListener=new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        Log.d(TAG,"定位成功"+mListener.hashCode()+"----------"+mPositioningService.hashCode());
                        // The service is stopped on each fix before the result is built, so
                        // another reading needs a new start().
                        mPositioningService.stop();
                        LocationInfoBean locationInfoBean=new LocationInfoBean();
                        locationInfoBean.setAdcode(aMapLocation.getAdCode());
                        locationInfoBean.setDistrict(aMapLocation.getDistrict());
                        locationInfoBean.setProvince(aMapLocation.getProvince());
                        locationInfoBean.setCity(aMapLocation.getCity());
                        locationInfoBean.setStreet(aMapLocation.getStreet());
                        locationInfoBean.setStreetNumber(aMapLocation.getStreetNum());
                        locationInfoBean.setLatitude(aMapLocation.getLatitude());
                        locationInfoBean.setLongitude(aMapLocation.getLongitude());
                        locationInfoBean.setCountry(aMapLocation.getCountry());
                        // The whole location is also kept as text, taken from
                        // AMapLocation.toStr().
                        locationInfoBean.setLocationJson(aMapLocation.toStr());
                        locationInfoBean.setCitycode(aMapLocation.getCityCode());
                        Log.d(TAG,"定位成功--->"+locationInfoBean);
                        // The listener is dereferenced here and in the constructor log, so it must
                        // not be null.
                        mListener.result(locationInfoBean);

                    }
                });
                // Positioning starts only after the listener is registered, so the first fix is
                // not missed.
                mPositioningService.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                Log.d(TAG,"断开链接");
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d(TAG,"断开链接");
            }

            // If the service returns a null binder, nothing happens and no result is ever
            // reported.
            @Override
            public void onNullBinding(ComponentName name) {

            }
        };
        Log.d(TAG,"创建新对象"+mListener.hashCode()+"-------"+mServiceConnection.hashCode());
        Intent intent=new Intent(context,PositioningService.class);
        // The context is kept only so unbindService can release the binding later.
        mContext=context;
        // Binding is asynchronous: the constructor returns before onServiceConnected runs.
        context.bindService(intent,mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void start(){
        // Calls made before the connection or after unbindService are ignored.
        if(null!=mPositioningService) {
            mPositioningService.start();
        }
    }

    /**
     * Detaches the location listener and releases the service binding.
     */
    public void unbindService(){//释放资源
        if(null!=mPositioningService) {
            this.mPositioningService.unRegisterLocationListener(aMapLocationListener);
            mPositioningService=null;
        }
        // mContext is nulled after unbinding, so a second call does not unbind the same connection
        // twice.
        if(null!=mContext) {
            mContext.unbindService(mServiceConnection);
            mContext=null;
        }
    }

    /**
     * Receives one LocationInfoBean per fix.
     */
    public interface OnListener{
        public void result(LocationInfoBean info);
    }
}
