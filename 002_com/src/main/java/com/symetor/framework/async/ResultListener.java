package com.symetor.framework.async;

/**
 * 异步执行结果回调：成功时 exception 为 null.
 */
public interface ResultListener<T> {
    void onExecuted(T result, Exception exception);
}
