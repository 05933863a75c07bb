package com.velnotra.platform.jump.app.store.listener;

public interface ILoginCallBack {
    /** 更新token.
     * @param newToken 新token信息
     */
    void updateToken(String newToken);
}
