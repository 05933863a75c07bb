/*
 * Opens map screens that are supplied by a map component obtained from MapManager. The component
 * only reports activity class names; this class builds explicit intents, adds extras and starts
 * the activities itself. getLocation and showPlaceList start for a result with two different
 * request codes, so the caller's onActivityResult must tell them apart. If the application context
 * is null or no component is available, nothing is started.
 */
package com.bratarex.library.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.manager.MapManager;
import com.obvalin.teatalk.model.chat.RCSLocation;

/**
 * MapProxy 地图插件的代理类
 */
public class MapProxy {

    /**
     * REQUEST_CODE_GET_LOCATION 获取位置
     */
    public static final int REQUEST_CODE_GET_LOCATION = 1234;
    /**
     * REQUEST_CODE_GET_PLACE 获取地名
     */
    public static final int REQUEST_CODE_GET_PLACE = 4321;

    /**
     * showLocation 展示位置信息
     * 
     * @param context  android context
     * @param location 位置
     */
    public static void showLocation(Context context, RCSLocation location) {
        if (null != getModule()) {
            Intent intent = new Intent();
            // setClassName with a Context resolves the class inside that context's own package.
            intent.setClassName(context, getModule().getMapActivityName(context));
            intent.putExtra("KEY", location);
            context.startActivity(intent);
        }
    }

    /**
     * getLocation 获取当前位置信息
     *
     * @param activity android activity
     */
    public static void getLocation(Activity activity) {
        if (null != getModule()) {
            Intent intent = new Intent();
            intent.setClassName(activity, getModule().getMapActivityName(activity));
            // The "POSITION" flag distinguishes a pick-current-location request from showLocation,
            // which instead sends a location under "KEY".
            intent.putExtra("POSITION", true);
            activity.startActivityForResult(intent, REQUEST_CODE_GET_LOCATION);
        }
    }

    /**
     * showPlaceList 展示位置列表
     *
     * @param activity android activity
     */
    public static void showPlaceList(Activity activity, String currentLocation, String detailString) {
        if (null != getModule()) {
            Intent intent = new Intent();
            intent.setClassName(activity, getModule().getPlaceActivityName(activity));
            // Both extras are sent only when both strings are non-empty; if either is null or
            // empty, neither is added.
            if(!TextUtils.isEmpty(currentLocation) && !TextUtils.isEmpty(detailString)){
            	intent.putExtra("currentLocation", currentLocation);
            	intent.putExtra("detailString", detailString);
            }
            activity.startActivityForResult(intent, REQUEST_CODE_GET_PLACE);
        }
    }

    /**
     * getModule 获取地图组件
     *
     * @return 地图组件实例
     */
    private static CakeMapModule getModule() {
        CakeMapModule mapModule = null;

        if (null == RCSAppContext.getInstance()) {
            return null;
        }

        // MapManager's module must implement CakeMapModule, or this cast throws
        // ClassCastException.
        mapModule = (CakeMapModule)MapManager.getModule();
        return mapModule;
    }


    public interface CakeMapModule {
        /**
         * Not used by this proxy; only the two activity-name methods are called here.
         */
        void getCurrentLocation(Context context, MapManager.GetLocationCallback callback);
        String getMapActivityName(Context context);
        String getPlaceActivityName(Context context);
    }
}
