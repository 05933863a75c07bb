/*
 * Binds the Activity to the Baidu PositioningService and, once connected, registers a
 * BDAbstractLocationListener and starts positioning. On the first fix, the service is stopped, the
 * binding is released, and the BDLocation fields are copied into a LocationInfoBean that is passed
 * to OnListener. Two similarly named methods split cleanup: unbindService only unregisters the
 * listener, while unBindService releases the binding once, guarded by isBind. start() works only
 * after the connection has delivered the service.
 */
package com.symetor.fintech.commons.map.baidu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

public class PositioningUtils {
    private OnListener mListener = null;
    private PositioningService mPositioningService = null;
    private Activity mContext=null;
    private String TAG="定位PositioningUtils";
    ServiceConnection mServiceConnection=null;
    /**
     * Kept so unbindService can unregister the same listener instance.
     */
    BDAbstractLocationListener mBDAbstractLocationListener;
    /**
     * Tracks whether the connection is still bound, so unBindService runs unbindService at most
     * once.
     */
    private boolean isBind =false;

    public PositioningUtils(Activity context,OnListener listener){
        this.mContext=context;
        mListener=listener;
        mServiceConnection=new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast requires the service to return a PositioningBinder.
                mPositioningService=((PositioningService.PositioningBinder) iBinder).getService();
                Log.d(TAG,"链接成功"+mPositioningService.hashCode());
                mPositioningService.registerLocationListener(mBDAbstractLocationListener=new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        Log.d(TAG,"定位成功"+mListener.hashCode()+"----------"+mPositioningService.hashCode());
                        mPositioningService.stop();
                        // The binding is released on the first fix, before the result is built and
                        // reported.
                        unBindService();
                        LocationInfoBean locationInfoBean=new LocationInfoBean();
                        locationInfoBean.setAdcode(location.getAdCode());
                        locationInfoBean.setDistrict(location.getDistrict());
                        locationInfoBean.setProvince(location.getProvince());
                        locationInfoBean.setCity(location.getCity());
                        locationInfoBean.setStreet(location.getStreet());
                        locationInfoBean.setStreetNumber(location.getStreetNumber());
                        locationInfoBean.setLatitude(location.getLatitude());
                        locationInfoBean.setLongitude(location.getLongitude());
                        locationInfoBean.setCountry(location.getCountry());
                        // The stored JSON comes from getVdrJsonString, not from the full location.
                        locationInfoBean.setLocationJson(location.getVdrJsonString());
                        locationInfoBean.setCitycode(location.getCityCode());
                        locationInfoBean.setStreet(location.getStreet());
                        locationInfoBean.setStreetNumber(location.getStreetNumber());

                        // mListener must be non-null; the constructor log dereferences it as well.
                        mListener.result(locationInfoBean);

                    }
                });
               // Positioning starts only after the listener is registered.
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

            @Override
            public void onNullBinding(ComponentName name) {

            }
        };
        Log.d(TAG,"创建新对象"+mListener.hashCode()+"-------"+mServiceConnection.hashCode());
        Intent intent=new Intent(context,PositioningService.class);
        // Binding is asynchronous, so the service is not available when the constructor returns.
        isBind =context.bindService(intent,mServiceConnection, Context.BIND_AUTO_CREATE);
        isBind = true;
    }

    public void start(){
        // Ignored until onServiceConnected has set the service.
        if(null!=mPositioningService) {
            mPositioningService.start();
        }
    }

    /**
     * Only detaches the listener; the service reference and the binding are kept.
     */
    public void unbindService(){
        if(null!=mPositioningService) {
            this.mPositioningService.unRegisterLocationListener(mBDAbstractLocationListener);
        }
    }

    public void unBindService(){
        // The isBind check stops a second unbind after the location callback has already unbound.
        if (isBind&&null!=mServiceConnection&&null!=mContext) {
            mContext.unbindService(mServiceConnection);
            isBind = false;
        }
    }

    /**
     * Receives the converted location for each reported fix.
     */
    public interface OnListener{
        void result(LocationInfoBean info);
    }
}
