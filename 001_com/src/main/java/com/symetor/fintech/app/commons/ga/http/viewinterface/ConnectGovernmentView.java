package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 连接政务服务平台
 */

public interface ConnectGovernmentView extends IGAHttpView {
    //连接成功
    void onSuccess(int index, Object object);

    //连接失败
    void onFailure(int index, String msg);

}
