/*
 * Wraps a Baidu LocationClient and registers the wrapper itself as the location listener. start()
 * first checks the system location setting. If location is on, it builds the client options once,
 * restarts the client if it is already running, and starts it. If location is off, it shows a
 * dialog that leads to the system location settings. Each fix is forwarded to
 * OnLocalizeResultsListener, and in single mode the client is stopped after the first fix.
 */
package com.symetor.fintech.commons.map.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 封装百度定位工具类
 */

public class LocalizeUtils extends BDAbstractLocationListener{
    private Activity mActivity;
    /**
     * Public, so callers can reach the client directly; it is also stopped through stop().
     */
    public LocationClient mLocationClient =null;
    private OnLocalizeResultsListener mLocalizeResultsListener;
    private LocationClientOption option;
    /**
     * When true, onReceiveLocation stops the client after delivering one fix.
     */
    private boolean isSingle;//单次定位

    /**
     * 定位工具类初始化（单次定位）
     * @param context
     */
    public LocalizeUtils(Activity context,OnLocalizeResultsListener localizeResultsListener) {
        this.mActivity=context;
        this.mLocalizeResultsListener=localizeResultsListener;
        //声明LocationClient类;
        try {
            // The client receives the application context, not the Activity itself.
            mLocationClient = new LocationClient(mActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.registerLocationListener( this );    //注册监听函数
        // This constructor always selects single-shot mode.
        this.isSingle=true;
    }

    /**
     * 定位工具类初始化
     * @param context
     */
    public LocalizeUtils(Activity context,boolean isSingle,OnLocalizeResultsListener localizeResultsListener) {
        this.mActivity=context;
        this.isSingle=isSingle;
    	this.mLocalizeResultsListener=localizeResultsListener;
        //声明LocationClient类;
        try {
            mLocationClient = new LocationClient(mActivity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLocationClient.registerLocationListener( this );    //注册监听函数
    }

    /**
     * 初始化
     */
    private void initLocationClientOption() {
        // Options are built lazily on the first start() and then reused for every later start.
        option=new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回经纬度坐标类型
        // A span of 0 requests a single fix per start, not periodic updates.
        option.setScanSpan(0);//设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        //设置使用gps
        option.setOpenGps(true);
        //是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(false);
        //设置在stop的时候不杀死定位进程
        option.setIgnoreKillProcess(true);
        option.setIsNeedAddress(true);//需要地址信息
        option.setEnableSimulateGps(false);   //设置是否需要过滤GPS仿真结果
        option.setIsNeedLocationDescribe(true);//需要位置描述信息
        // The options take effect only once they are applied to the client here.
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The result is delivered before the client is stopped in single mode.
        mLocalizeResultsListener.result(location);
        if(isSingle){
            mLocationClient.stop();
        }
    }

    /**
     * 判断GPS 是否打开
     * @return GPS开关状态
     */
    private boolean isLocationEnabled() {
        // Defaults to OFF, so a missing LOCATION_MODE setting reads as disabled.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        // LOCATION_MODE exists from API 19; older releases are checked through the list of allowed
        // providers.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(mActivity.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(mActivity.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Any non-empty provider list counts as enabled.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 开启百度地图定位
     */
    public void start(){
        if(isLocationEnabled()){
            if(null==option){
                initLocationClientOption();
            }
            // A running client is stopped first, so start always begins a fresh request.
            if(mLocationClient.isStarted()){
                stop();
            }
            mLocationClient.start();//开始定位
        }else{
            // Location is not started in this branch; the user must enable it and call start()
            // again.
            showDialog();
        }

    }

    /**
     * 关闭百度地图定位
     */
    public void stop(){
        // Guards against a client that was never created.
        if(mLocationClient!=null){
            mLocationClient.stop();//结束定位
        }
    }

    /*
    显示dialog询问用户打开GPS
     */
    private void showDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setMessage("定位服务未开启!请开启定位服务!否则该页面部分功能无法正常使用！");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Opens the system location settings; returning from there does not restart
                // positioning.
                mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public interface OnLocalizeResultsListener{
        public void result(BDLocation location);
    }
}
