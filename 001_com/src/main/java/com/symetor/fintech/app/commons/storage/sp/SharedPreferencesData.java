/*
 * Persists session, account, device, region, location and key values in SharedPreferences through
 * static methods, most of them exposed under "/GASPD/" router paths. One static Context is set by
 * init and used by every other method, so init has to run before any other call. Most setters read
 * one entry from a Bundle and pass it to SharedPreferencesHelper.setParam. The stored key does not
 * always match the Bundle key. Getters read back with a default of "" for strings, true for the
 * two first-use flags, or false for the remember-account flag. Region values carry a save time and
 * a validity span, so their getters return data only inside that span, and two methods serialize
 * arbitrary objects as Base64 text into a caller-named preferences file.
 */
package com.symetor.fintech.app.commons.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.symetor.fintech.router_annotation.JXRouter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesData {

    /**
     * Set only by init and used by every other method. setObjectToShare and getObjectFromShare
     * call methods on it directly, so they throw NullPointerException while it is still null.
     */
    private static Context sContext;

    @JXRouter(path = "/GASPD/init")
    public static void init(Context context) {
        // Stores the given Context as is; calling init again replaces it for all later calls.
        sContext = context;
    }

    @JXRouter(path = "/GASPD/setToken")
    public static void setToken(Bundle bundle) {
        // Pattern shared by the simple setters: Bundle.getString returns null when the entry is
        // absent, and that null is what gets passed to setParam.
        SharedPreferencesHelper.setParam(sContext, "token", bundle.getString("token"));
    }

    @JXRouter(path = "/GASPD/setUuid")
    public static void setUuid(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "uuid", bundle.getString("uuid"));
    }

    @JXRouter(path = "/GASPD/getUuid")
    public static String getUuid() {
        // Pattern shared by the getters: the helper's result is cast to String with "" as the
        // fallback, so a value of another type under the same key would throw ClassCastException.
        return (String) SharedPreferencesHelper.getParam(sContext, "uuid", "");
    }

    @JXRouter(path = "/GASPD/getToken")
    public static String getToken() {
        return (String) SharedPreferencesHelper.getParam(sContext, "token", "");
    }

    @JXRouter(path = "/GASPD/setJGToken")
    public static void setJGToken(Bundle bundle) {
        // The Bundle key is the lower-case "jgtoken" while the stored key is "jgToken"; callers
        // must put the value under the lower-case name.
        SharedPreferencesHelper.setParam(sContext, "jgToken", bundle.getString("jgtoken"));
    }

    @JXRouter(path = "/GASPD/getJGToken")
    public static String getJGToken() {
        return (String) SharedPreferencesHelper.getParam(sContext, "jgToken", "");
    }

    @JXRouter(path = "/GASPD/setLoginAccountId")
    public static void setLoginAccountId(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "loginAccountId", bundle.getString("loginAccountId"));
    }

    @JXRouter(path = "/GASPD/getLoginAccountId")
    public static String getLoginAccountId() {
        return (String) SharedPreferencesHelper.getParam(sContext, "loginAccountId", "");
    }

    @JXRouter(path = "/GASPD/setLoginNo")
    public static void setLoginNo(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "loginNo", bundle.getString("loginNo"));
    }

    @JXRouter(path = "/GASPD/getLoginNo")
    public static String getLoginNo() {
        return (String) SharedPreferencesHelper.getParam(sContext, "loginNo", "");
    }

    @JXRouter(path = "/GASPD/setAccountType")
    public static void setAccountType(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "accountType", bundle.getString("accountType"));
    }

    @JXRouter(path = "/GASPD/getAccountType")
    public static String getAccountType() {
        return (String) SharedPreferencesHelper.getParam(sContext, "accountType", "");
    }

    @JXRouter(path = "/GASPD/setStaffid")
    public static void setStaffid(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "staffid", bundle.getString("staffid"));
    }

    @JXRouter(path = "/GASPD/getStaffid")
    public static String getStaffid() {
        return (String) SharedPreferencesHelper.getParam(sContext, "staffid", "");
    }

    @JXRouter(path = "/GASPD/setFirstLogin")
    public static void setFirstLogin(Bundle bundle) {
        // getBoolean yields false when "firstLogin" is missing from the Bundle, so such a call
        // records false rather than leaving the flag unset.
        SharedPreferencesHelper.setParam(sContext, "firstLogin", bundle.getBoolean("firstLogin"));
    }

    @JXRouter(path = "/GASPD/getFirstLogin")
    public static Boolean getFirstLogin() {
        // Defaults to true, so a device that never stored the flag reads as a first login;
        // independent of the String key "isFirstLogin" further down.
        return (Boolean) SharedPreferencesHelper.getParam(sContext, "firstLogin", true);
    }

    @JXRouter(path = "/GASPD/setFirstOpen")
    public static void setFirstOpen(Bundle bundle) {
        // Reads Bundle key "firstOpen" but stores under "first_open".
        SharedPreferencesHelper.setParam(sContext, "first_open", bundle.getBoolean("firstOpen"));
    }

    @JXRouter(path = "/GASPD/getFirstOpen")
    public static Boolean getFirstOpen() {
        return (Boolean) SharedPreferencesHelper.getParam(sContext, "first_open", true);
    }

    @JXRouter(path = "/GASPD/setAccessToken")
    public static void setAccessToken(Bundle bundle) {
        // Reads Bundle key "accessToken" but stores under "access_token".
        SharedPreferencesHelper.setParam(sContext, "access_token", bundle.getString("accessToken"));
    }

    @JXRouter(path = "/GASPD/getAccessToken")
    public static String getAccessToken() {
        return (String) SharedPreferencesHelper.getParam(sContext, "access_token", "");
    }

    @JXRouter(path = "/GASPD/setFaceLoginOpen")
    private static void setFaceLoginOpen(Bundle bundle) {
        // The value comes from the Bundle entry "defaultKey", not from an entry named after the
        // stored key.
        SharedPreferencesHelper.setParam(sContext, "face_login_open", bundle.getString("defaultKey"));
    }

    @JXRouter(path = "/GASPD/getFaceLoginOpen")
    private static String getFaceLoginOpen() {
        return (String) SharedPreferencesHelper.getParam(sContext, "face_login_open", "");
    }

    //区域最后一次保存时间
    @JXRouter(path = "/GASPD/setRegionData")
    public static void setRegionData(Bundle bundle) {
        // The save time is taken at the moment of the call, not from the Bundle. "regionSaveTime"
        // and "regionValidTime" are the names isOverdue rebuilds from the prefix "region".
        SharedPreferencesHelper.setParam(sContext, "regionSaveTime", System.currentTimeMillis());
        SharedPreferencesHelper.setParam(sContext, "regionCode", bundle.getString("regionCode"));
        SharedPreferencesHelper.setParam(sContext, "regionName", bundle.getString("regionName"));
        // getLong returns 0 when "regionValidTime" is absent, and a span of 0 makes isOverdue
        // false at once, so the region getters then return "".
        SharedPreferencesHelper.setParam(sContext, "regionValidTime", bundle.getLong("regionValidTime"));
    }

    //安远区域定位地市区域编码
    public static void setAYRegionCode(String regionCode) {
        // Not routed; Java callers pass the code directly, and unlike the region values above
        // there is no save time or validity check.
        SharedPreferencesHelper.setParam(sContext, "ayRegionCode", regionCode);
    }

    public static String getAYRegionCode() {
        return (String) SharedPreferencesHelper.getParam(sContext, "ayRegionCode", "");
    }

    //安远区域定位地市区域名称
    public static void setAYRegionName(String regionName) {
        SharedPreferencesHelper.setParam(sContext, "ayRegionName", regionName);
    }

    public static String getAYRegionName() {
        return (String) SharedPreferencesHelper.getParam(sContext, "ayRegionName", "");
    }

    @JXRouter(path = "/GASPD/getRegionCode")
    public static String getRegionCode() {
        // Builds the Bundle isOverdue expects, with "region" as the prefix for its SaveTime and
        // ValidTime keys.
        Bundle bundle = new Bundle();
        bundle.putString("key", "region");
        // Returns the stored code only while isOverdue reports true, meaning the saved region is
        // still inside its validity span; otherwise "" regardless of what is stored.
        if (isOverdue(bundle))
            return (String) SharedPreferencesHelper.getParam(sContext, "regionCode", "");
        return "";
    }

    @JXRouter(path = "/GASPD/getRegionName")
    public static String getRegionName() {
        Bundle bundle = new Bundle();
        bundle.putString("key", "region");
        // Uses the same check as getRegionCode, so the code and the name expire together.
        if (isOverdue(bundle))
            return (String) SharedPreferencesHelper.getParam(sContext, "regionName", "");
        return "";
    }

    @JXRouter(path = "/GASPD/isOverdue")
    private static boolean isOverdue(Bundle bundle) {
        // Logs the stored save time at error level before it is read again for the check.
        Log.e("SharedPreferencesData", "" + SharedPreferencesHelper.getParam(sContext, bundle.getString("key") + "SaveTime", (long) 0));
        // The key becomes "regionSaveTime" for the prefix "region", and a missing entry defaults
        // to 0L. The cast unboxes the helper's result, so the stored value must be a Long.
        long saveTime = (long) SharedPreferencesHelper.getParam(sContext, bundle.getString("key") + "SaveTime", (long) 0);
        long validTime = (long) SharedPreferencesHelper.getParam(sContext, bundle.getString("key") + "ValidTime", (long) 0);
        // True while elapsed time is below the span. Example: saved at 1,000,000 ms with a span of
        // 60,000 gives true at 1,030,000 (30,000 < 60,000) and false at 1,070,000. With nothing
        // saved both are 0, and the current time minus 0 is never below 0, so the result is false.
        return System.currentTimeMillis() - saveTime < validTime;
    }


    /**
     * 保存任意对象
     *
     * @param "object"，传保存的对象，为null时则移除该key所对应的键值对
     * @param "spName"，保存SharePreferences文件名字
     * @param "key"，key
     */
    @JXRouter(path = "/GASPD/setObjectToShare")
    public static boolean setObjectToShare(Bundle bundle) {
        // Stays false unless a commit succeeds, so a serialization failure also reports false.
        boolean result = false;
        // An untyped get lets any Bundle value be stored. It is null both when the entry is absent
        // and when it holds null, and either case removes the key.
        Object object = bundle.get("object");
        // Opens the preferences file named by "spName"; getObjectFromShare must be given the same
        // file name and key to read the value back.
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(bundle.getString("spName"), Context.MODE_PRIVATE);
        if (object == null) {
            // commit writes synchronously and returns whether the removal was persisted.
            result = sharedPreferences.edit().remove(bundle.getString("key")).commit();
        } else {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                // 创建对象输出流，并封装字节流
                oos = new ObjectOutputStream(baos);
                // 将对象写入字节流
                oos.writeObject(object);
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
            // 将字节流编码成base64的字符串
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            try {
                // Close failures are only printed; the encoded string already exists, so the write
                // still goes ahead.
                baos.close();
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(bundle.getString("key"), objectStr);
            // The method's result is commit's success flag for this write.
            result = editor.commit();
        }
        return result;
    }

    /**
     * 读取对象
     *
     * @param "spName"，保存SharePreferences文件名字
     * @param "key"，key
     */
    @JXRouter(path = "/GASPD/getObjectFromShare")
    public static Object getObjectFromShare(Bundle bundle) {
        SharedPreferences sharedPreferences = sContext.getSharedPreferences(bundle.getString("spName"),
                Context.MODE_PRIVATE);
        Object object = null;
        try {
            // A missing key reads as "".
            String wordBase64 = sharedPreferences.getString(bundle.getString("key"), "");
            // 将base64格式字符串还原成byte数组
            if (wordBase64 == null || wordBase64.equals("")) {
                return null;
            }
            // Decodes with the same flag that was used when writing.
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 将byte 数组转换成对象
            object = ois.readObject();
            bais.close();
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure is reported as null, so callers cannot tell a corrupt entry from a
            // missing one.
            object = null;
        }
        return object;
    }

    /**
     * 保存用户公网ip
     */
    @JXRouter(path = "/GASPD/setUserInternetIp")
    public static void setUserInternetIp(Bundle bundle) {
        // Reads Bundle key "ip" and stores under "user_internet_ip", the same string as
        // USER_InternetIp.
        SharedPreferencesHelper.setParam(sContext, "user_internet_ip", bundle.getString("ip"));
    }

    @JXRouter(path = "/GASPD/getUserInternetIp")
    public static String getUserInternetIp() {
        return (String) SharedPreferencesHelper.getParam(sContext, "user_internet_ip", "");
    }

    /**
     * 设置设备ID
     */
    @JXRouter(path = "/GASPD/setMyDeviceId")
    public static void setMyDeviceId(Bundle bundle) {
        // Reads Bundle key "myDeviceId" and stores under "user_device_id", the same string as
        // USER_DeviceID.
        SharedPreferencesHelper.setParam(sContext, "user_device_id", bundle.getString("myDeviceId"));
    }



    @JXRouter(path = "/GASPD/getMyDeviceId")
    public static String getMyDeviceId() {
        return (String) SharedPreferencesHelper.getParam(sContext, "user_device_id", "");
    }


    /**
     * Preference key names. This one and the next repeat the literals used by the device id and IP
     * methods above; the location, coordinate and city methods below use the other four.
     */
    public static final String USER_DeviceID = "user_device_id";
    public static final String USER_InternetIp = "user_internet_ip";

    public static final String USER_Location = "user_location";
    public static final String USER_Longitude = "user_longitude";
    public static final String USER_Latitude = "user_latitude";
    public static final String USER_City = "user_city";

    // 经纬度
    @JXRouter(path = "/GASPD/setUserLocation")
    public static void setUserLocation(Bundle bundle) {
        // setUserLocation, setUserLongitude, setUserLatitude and setUserCity all read Bundle key
        // "location", each writing to its own stored key.
        SharedPreferencesHelper.setParam(sContext, USER_Location, bundle.getString("location"));
    }

    @JXRouter(path = "/GASPD/getUserLocation")
    public static String getUserLocation() {
        return (String) SharedPreferencesHelper.getParam(sContext, USER_Location, "");
    }


    // 用户所在经度
    @JXRouter(path = "/GASPD/setUserLongitude")
    public static void setUserLongitude(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, USER_Longitude, bundle.getString("location"));
    }

    @JXRouter(path = "/GASPD/getUserLongitude")
    public static String getUserLongitude() {
        return (String) SharedPreferencesHelper.getParam(sContext, USER_Longitude, "");
    }


    // 用户所在纬度
    @JXRouter(path = "/GASPD/setUserLatitude")
    public static void setUserLatitude(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, USER_Latitude, bundle.getString("location"));
    }

    @JXRouter(path = "/GASPD/getUserLatitude")
    public static String getUserLatitude() {
        return (String) SharedPreferencesHelper.getParam(sContext, USER_Latitude, "");
    }


    // 是否首次登陆
    @JXRouter(path = "/GASPD/getIsFirstLogin")
    public static String getIsFirstLogin() {
        // A String flag kept apart from the Boolean "firstLogin"; returns "" until setIsFirstLogin
        // stores something.
        return (String) SharedPreferencesHelper.getParam(sContext, "isFirstLogin", "");
    }

    @JXRouter(path = "/GASPD/setIsFirstLogin")
    public static void setIsFirstLogin(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "isFirstLogin", bundle.getString("isFirstLogin"));
    }

    @JXRouter(path = "/GASPD/getMobileKey")
    public static String getMobileKey() {
        return (String) SharedPreferencesHelper.getParam(sContext, "mobileKey", "");
    }

    // 设置MobileKey
    @JXRouter(path = "/GASPD/setMobileKey")
    public static void setMobileKey(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "mobileKey", bundle.getString("mobileKey"));
    }


    // 用户所在城市
    @JXRouter(path = "/GASPD/getUserCity")
    public static String getUserCity() {
        return (String) SharedPreferencesHelper.getParam(sContext, USER_City, "");
    }

    @JXRouter(path = "/GASPD/setUserCity")
    public static void setUserCity(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, USER_City, bundle.getString("location"));
    }

    // 用户是否选择记住账户
    @JXRouter(path = "/GASPD/rememberAccount")
    public static void rememberAccount(Bundle bundle) {
        // Stores whatever type the Bundle holds under "rememberAccount", without converting it to
        // Boolean.
        SharedPreferencesHelper.setParam(sContext, "rememberAccount", bundle.get("rememberAccount"));
    }

    @JXRouter(path = "/GASPD/isRememberAccount")
    public static Boolean isRememberAccout() {
        Object remembered = SharedPreferencesHelper.getParam(sContext, "rememberAccount", false);
        // Only a stored Boolean counts; a missing value or a value of any other type yields false.
        return (Boolean) (remembered instanceof Boolean ? remembered : false);
    }

    @JXRouter(path = "/GASPD/setAccount")
    public static void setAccount(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "account", bundle.getString("account"));
    }

    @JXRouter(path = "/GASPD/getAccount")
    public static String getAccount() {
        return (String) SharedPreferencesHelper.getParam(sContext, "account", "");
    }

    // 用户region
    @JXRouter(path = "/GASPD/setFullRegionName")
    public static void setFullRegionName(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "fullRegionName", bundle.getString("fullRegionName"));
    }

    @JXRouter(path = "/GASPD/getFullRegionName")
    public static String getFullRegionName() {
        return (String) SharedPreferencesHelper.getParam(sContext, "fullRegionName", "");
    }

    @JXRouter(path = "/GASPD/setUserType")
    public static void setUserType(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "userType", bundle.getString("userType"));
    }

    @JXRouter(path = "/GASPD/getUserType")
    public static String getUserType() {
        return (String) SharedPreferencesHelper.getParam(sContext, "userType", "");
    }

    @JXRouter(path = "/GASPD/setSecretStr")
    public static void setSecretStr(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "secretStr", bundle.getString("secretStr"));
    }

    @JXRouter(path = "/GASPD/setKeyCipher")
    public static void setKeyCipher(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "keyCipher", bundle.getString("keyCipher"));
    }

    @JXRouter(path = "/GASPD/getKeyCipher")
    public static String getKeyCipher() {
        return (String) SharedPreferencesHelper.getParam(sContext, "keyCipher", "");
    }

    @JXRouter(path = "/GASPD/setKeyCipherTemp")
    public static void setKeyCipherTemp(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "keyCipherTemp", bundle.getString("keyCipherTemp"));
    }

    @JXRouter(path = "/GASPD/getKeyCipherTemp")
    public static String getKeyCipherTemp() {
        return (String) SharedPreferencesHelper.getParam(sContext, "keyCipherTemp", "");
    }

    @JXRouter(path = "/GASPD/getSecretStr")
    public static String getSecretStr() {
        return (String) SharedPreferencesHelper.getParam(sContext, "secretStr", "");
    }

    @JXRouter(path = "/GASPD/setPbe")
    public static void setPbe(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "pbe", bundle.getString("pbe"));
    }

    @JXRouter(path = "/GASPD/getPbe")
    public static String getPbe() {
        return (String) SharedPreferencesHelper.getParam(sContext, "pbe", "");
    }


    @JXRouter(path = "/GASPD/getECSPublicKey")
    public static String getECSPublicKey() {
        return (String) SharedPreferencesHelper.getParam(sContext, "ECSPublicKey", "");
    }

    @JXRouter(path = "/GASPD/setECSPublicKey")
    public static void setECSPublicKey(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "ECSPublicKey", bundle.getString("ECSPublicKey"));
    }


    @JXRouter(path = "/GASPD/getDynamicPassword")
    public static String getDynamicPassword() {
        return (String) SharedPreferencesHelper.getParam(sContext, "DynamicPassword", "");

    }

    @JXRouter(path = "/GASPD/setDynamicPassword")
    public static void setDynamicPassword(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "DynamicPassword", bundle.getString("DynamicPassword"));
    }

    @JXRouter(path = "/GASPD/getHbToken")
    public static String getHbToken() {
        return (String) SharedPreferencesHelper.getParam(sContext, "HbToken", "");
    }

    @JXRouter(path = "/GASPD/setHbToken")
    public static void setHbToken(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "HbToken", bundle.getString("HbToken"));
    }
    @JXRouter(path = "/GASPD/getHbToast")
    public static String getHbToast() {
        return (String) SharedPreferencesHelper.getParam(sContext, "HbToast", "");
    }

    @JXRouter(path = "/GASPD/setHbToast")
    public static void setHbToast(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "HbToast", bundle.getString("HbToast"));
    }


    @JXRouter(path = "/GASPD/getCAppId")
    public static String getCAppId() {
        return (String) SharedPreferencesHelper.getParam(sContext, "CAppId", "");
    }

    /**
     * The route path ends in "setCAppId" while the method is setCAppIdd; callers going through the
     * router use the path.
     */
    @JXRouter(path = "/GASPD/setCAppId")
    public static void setCAppIdd(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "CAppId", bundle.getString("CAppId"));
    }

    @JXRouter(path = "/GASPD/getTenancyId")
    public static String getTenancyId() {
        return (String) SharedPreferencesHelper.getParam(sContext, "TenancyId", "");
    }

    @JXRouter(path = "/GASPD/setTenancyId")
    public static void setTenancyId(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "TenancyId", bundle.getString("TenancyId"));
    }

    @JXRouter(path = "/GASPD/getAppVersion")
    public static String getAppVersion() {
        return (String) SharedPreferencesHelper.getParam(sContext, "AppVersion", "");
    }

    @JXRouter(path = "/GASPD/setAppVersion")
    public static void setAppVersion(Bundle bundle) {
        SharedPreferencesHelper.setParam(sContext, "AppVersion", bundle.getString("AppVersion"));
    }

    @JXRouter(path = "/GASPD/getAlias")
    public static String getAlias() {
        return (String) SharedPreferencesHelper.getParam(sContext, "alias", "");
    }

    @JXRouter(path = "/GASPD/setAlias")
    public static void setAlias(Bundle bundle) {
        // Here the Bundle key and the stored key are the same, so a Bundle without "alias" passes
        // null to setParam.
        SharedPreferencesHelper.setParam(sContext, "alias", bundle.getString("alias"));
    }

}
