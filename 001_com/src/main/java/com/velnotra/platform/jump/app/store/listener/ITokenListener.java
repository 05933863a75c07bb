package com.velnotra.platform.jump.app.store.listener;

public interface ITokenListener {
    /**
     * 获取token
     * @param loginCallBack ILoginCallBack
     */
    void getToken(ILoginCallBack loginCallBack);
}
