package com.velnotra.platform.jump.core.engine;

/**
 * 引擎回调接口
 * 返回指定泛型类的数据
 * <p>
 */
public interface IEngineCallback<T> {

    /**
     * 成功回调
     *
     * @param result 结果数据
     */
    void onSuccess(T result);

    /**
     * 错误回调
     *
     * @param code    错误码
     * @param message 错误消息
     */
    void onError(int code, String message);

    /**
     * 进度回调
     *
     * @param progress 进度
     * @param title    提醒信息
     */
    void onProgress(int progress, String title);
}
