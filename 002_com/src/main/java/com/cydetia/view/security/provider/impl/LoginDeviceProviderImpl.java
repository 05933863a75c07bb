/*
 * Implements the login-device provider over HTTP through BaseHttpProvider. Each method takes its
 * endpoint URL from Configuration, builds a parameter map, and sends a GET for the list call and a
 * POST for the others. The list, delete and rename calls parse the JSON response into model
 * objects, while addCurrentDevice reads the raw response body as a status.
 */
package com.cydetia.view.security.provider.impl;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.security.model.MAppDevice;
import com.cydetia.view.security.provider.LoginDeviceProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义接口
 */
public class LoginDeviceProviderImpl extends BaseHttpProvider implements LoginDeviceProvider {

    public LoginDeviceProviderImpl(Context context) {
        super(context);
    }

    @Override
    public MPageObject<MAppDevice> list(String page) throws AppException {

        // Requests one page at a time for this app's code, with a fixed page size of 20; the page
        // number is sent as the string passed in.
        String url = Configuration.getLoginDeviceAll(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("count", 20);
        params.put("appCode", Configuration.getAppCode(mContext));

        String json = requestGet(url, params);

        // Parses the response as a paged object whose items are MAppDevice.
        return parseMPageObjectJson(json, MAppDevice.class);
    }

    @Override
    public MReturnObject deleteOneDevice(String deviceID) throws AppException {

        String url = Configuration.getLoginDeviceDelete(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        // Sends only the device ID; the reply is parsed as an MReturnObject.
        params.put("deviceID", deviceID);

        String json = requestPost(url, params);

        return JSONUtil.parseJSON(json, MReturnObject.class);
    }

    @Override
    public MReturnObject addCurrentDevice() throws AppException {

        // Registers this phone under the app code, with its device ID, device name, OS release and
        // type 2, which the adapter labels "Android".
        String url = Configuration.getLoginDeviceAdd(mContext);

        Map<String, Object> params = new HashMap<String, Object>();

        /*-------- 应用ID --------*/
        params.put("appCode", Configuration.getAppCode(mContext));

        /*-------- 设备ID --------*/
        params.put("deviceToken", NetworkUtil.getDeviceId(mContext));

        /*-------- 设备名称 --------*/
        params.put("deviceName", PhoneUtil.getDeviceName());

        /*-------- 设备版本 --------*/
        params.put("deviceVersion", Build.VERSION.RELEASE);

        /*-------- 设备类型 --------*/
        params.put("deviceType", 2);

        String json = requestPost(url, params);

        /* 1-注册成功，其他-注册失败 */
        MReturnObject returnObject = new MReturnObject();
        // Success only when the body is exactly "1"; for example "0", an empty body or a JSON
        // object all give false. No other field of the result is set.
        returnObject.setSuccess("1".equals(json));
        return returnObject;
    }

    @Override
    public MReturnObject updateOneDeviceName(String deviceID, String deviceName) throws AppException {
        // Sends the device ID with the new name and parses the reply like the delete call.
        String url = Configuration.getLoginDeviceUpdateName(mContext);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceID", deviceID);
        params.put("deviceName", deviceName);

        String json = requestPost(url, params);

        return JSONUtil.parseJSON(json, MReturnObject.class);
    }
}
