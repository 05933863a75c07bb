/*
 * Static setup for the Baidu map SDK: it accepts the privacy agreement, initializes the SDK, pins
 * the SDK coordinate type to BD09LL, and keeps a separately settable coordinate-type string for
 * other code to read.
 */
package com.symetor.fintech.commons.map.baidu;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;

/**
 * description： 百度地图初始化类
 */

public class BaiduMapLibrary {
    /**
     * Only this field changes with init or setCoorType; the SDK itself is always set to BD09LL.
     */
    public static String coorType="bd09ll";//默认坐标系
    public static Vibrator mVibrator;
    /**
     * 初始化百度地图
     * @param context
     */
    public static void init(Context context){
        Log.d("百度地图","初始化");
        // An empty type keeps the current coorType value.
        init(context,"");
    }

    /**
     * 初始化百度地图
     * @param context
     * @param coordType 百度地图坐标类型
     */
    public static void init(Context context, String coordType){
        // Privacy consent is recorded before initialize, which checks it.
        SDKInitializer.setAgreePrivacy(context, true);
        try {
            //隐私声明相关接口检查
            SDKInitializer.initialize(context);
        } catch (BaiduMapSDKException e) {
            // An initialization failure is only printed, and setup continues.
            e.printStackTrace();
        }
        //设置SDK使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // Only a non-empty coordType replaces the stored default.
        if(!"".equals(coordType)){
            coorType=coordType;
        }
    }
    /**
     * 百度地图坐标系设置
     * @param type 切换坐标系类型
     */
    public static void setCoorType(String type){
        coorType=type;
    }
}
