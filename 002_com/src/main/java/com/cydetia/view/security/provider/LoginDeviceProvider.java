package com.cydetia.view.security.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.security.model.MAppDevice;

/**
 * 登录设备管理 自定义接口
 */
public interface LoginDeviceProvider {

    /**
     * 查询设备
     *
     * @param page 页码
     */
    MPageObject<MAppDevice> list(String page) throws AppException;

    /**
     * 删除设备
     *
     * @param deviceID 设备 ID
     */
    MReturnObject deleteOneDevice(String deviceID) throws AppException;

    /**
     * 将当前设备添加到自己的设备列表
     *
     * @return ReturnObject result
     * @throws AppException
     */
    MReturnObject addCurrentDevice() throws AppException;

    /**
     * 更新设备名称
     *
     * @param deviceID 设备ID
     * @param deviceName 设备名称
     * @return ReturnObject result
     * @throws AppException
     */
    MReturnObject updateOneDeviceName(String deviceID, String deviceName) throws AppException;
}
