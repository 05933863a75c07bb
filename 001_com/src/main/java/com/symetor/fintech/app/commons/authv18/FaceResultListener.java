package com.symetor.fintech.app.commons.authv18;

/**
 * 刷脸结果
 */
public interface FaceResultListener {

    /**
     * 刷脸回调成功，请注意回调不是主线程
     */
    void onSuccess(String resultCode , String message);

    /**
     * 刷脸回调失败，请注意回调不是主线程
     * @return true拦截默认处理，false使用默认处理
     */
    boolean onFail(String resultCode , String message);
}
