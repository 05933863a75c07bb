package com.cydetia.view.security.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.security.model.MAppDevice;

/**
 * 登录设备管理 自定义接口
 */
public interface LoginDeviceService {

    /**
     * 查询设备列表
     *
     * @param page 页码
     */
    void list(String page, DefaultDataCallbackHandler<Void, Void, MPageObject<MAppDevice>> callback) throws AppException;

    /**
     * 删除登录设备
     *
     * @param deviceID 设备 ID
     */
    void deleteOneDevice(String deviceID, DefaultDataCallbackHandler<Void, Void, MReturnObject> callback)
    throws AppException;

    /**
     * 将当前设备添加到自己的设备列表
     *
     * @param callback
     * @throws AppException
     */
    void addCurrentDevice(DefaultDataCallbackHandler<Void, Void, MReturnObject> callback) throws AppException;

    /**
     * 更新设备名称
     *
     * @param deviceID 设备ID
     * @param deviceName 设备名称
     */
    void updateOneDeviceName(String deviceID,
                             String deviceName,
                             DefaultDataCallbackHandler<Void, Void, MReturnObject> callback) throws AppException;
}
