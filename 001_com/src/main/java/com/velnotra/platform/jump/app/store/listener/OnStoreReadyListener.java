package com.velnotra.platform.jump.app.store.listener;

import com.velnotra.platform.jump.app.store.bean.StoreCallBackInfo;

public interface OnStoreReadyListener {
    /**
     * 成功回调
     *
     * @param info 回调信息
     */
    void onSuccess(StoreCallBackInfo info);

    /**
     * 异常回调
     *
     * @param code  错误码
     * @param error 错误描述
     */
    void onError(int code, String error);

}
