/*
 * Supplies the user's city, region code, region name and coordinates. Each getter first asks the
 * router for a value, and most then fall back to SharedPreferences and finally to a hard-coded
 * default. Nothing is cached, so every call reflects what the router and preferences hold at that
 * moment.
 */
package com.symetor.fintech.app.productions.bjtga.utils;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesData;

public class NormalDataUtil {
    /**
     * Returns the same constant that getRegnCode uses as its last-resort default, without asking
     * the router or preferences.
     */
    public static String getRegnCode_Fix() {
        return "110100000000";
    }

    /**
     * 获取用户对应的城市名；
     *
     * @return : 城市名称；
     * @Desc :依次使用CCBRouter、SP存储获取城市名称，均为空时返回默认城市名称(长沙市)；
     */
    public static String getUserCity() {
        String city = "";

        city = (String) CCBRouter.getInstance().build("/GASPD/getUserCity").value();

        // A null or empty router value falls back to the stored city, and an empty stored city
        // falls back to the fixed default.
        if (TextUtils.isEmpty(city)) {
            city = SharedPreferencesData.getUserCity();
            if (TextUtils.isEmpty(city)) {
                city = "长沙市";
            }
        }
        return city;
    }

    /**
     * 获取用户对应行政区编码；
     *
     * @return : 行政区编码；
     * @Desc : 依次使用CCBRouter、SP存放的行政区编码(需同时存有名称)，均不可用时返回默认编码；
     */
    public static String getRegnCode() {
        String code = "";

        code = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();

        // The stored code is accepted only when a non-empty stored region name also exists, so a
        // code saved without its name yields the default code.
        if (TextUtils.isEmpty(code)) {
            code = SharedPreferencesData.getRegionCode();
            String areaName = SharedPreferencesData.getRegionName();
            if (TextUtils.isEmpty(code)||TextUtils.isEmpty(areaName)) {
                code = "110100000000";
            }
        }
        return code;
    }

    /**
     * 获取用户对应行政区名称；
     *
     * @return : 行政区名称；
     * @Desc : 依次使用CCBRouter、SP存放的行政区名称(需同时存有编码)，均不可用时返回北京市；
     */
    public static String getRegionName() {
        String name = "";

        name = (String) CCBRouter.getInstance().build("/GASPD/getRegionName").value();

        // Mirrors getRegnCode: the stored name counts only when a stored code also exists.
        if (TextUtils.isEmpty(name)) {
            String areaCode = SharedPreferencesData.getRegionCode();
            name = SharedPreferencesData.getRegionName();
            if (TextUtils.isEmpty(areaCode)||TextUtils.isEmpty(name)) {
                name = "北京市";
            }
        }
        return name;
    }


    /**
     * 获取天气使用的地区名称；
     *
     * @return : 云端地区名称与编码同时存在时返回该名称，否则返回北京市；
     */
    public static String getWeatherRegionName() {
        String name = "";

        name = (String) CCBRouter.getInstance().build("/GASPD/getRegionName").value();
        String code = (String) CCBRouter.getInstance().build("/GASPD/getRegionCode").value();
        // There is no preferences fallback here; both router values must be non-empty, otherwise
        // the fixed default name is returned.
        if (TextUtils.isEmpty(name)||TextUtils.isEmpty(code)) {
            name = "北京市";
        }
        return name;
    }

    /**
     * 获取用户纬度；
     *
     * @return
     */
    public static double getLatitude() {
        double d = 32.692802;
        // Any failure leaves the default, including a null route value (parseDouble throws on
        // null) or non-numeric text; for example "28.5" gives 28.5.
        try {
            String location = (String) CCBRouter.getInstance().build("/GASPD/getUserLatitude").value();
            d = Double.parseDouble(location);
        } catch (Exception e) {

        }
        return d;
    }

    /**
     * 获取用户经度；
     *
     * @return
     */
    public static double getLongitude() {
        double d = 109.027986;
        // Uses the same fallback as getLatitude, with the longitude route and its own default.
        try {
            String location = (String) CCBRouter.getInstance().build("/GASPD/getUserLongitude").value();
            d = Double.parseDouble(location);
        } catch (Exception e) {

        }
        return d;
    }

}
