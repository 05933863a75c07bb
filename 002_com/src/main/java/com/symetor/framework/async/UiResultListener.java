package com.symetor.framework.async;

import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.transaction.RunUiThreadResultListener;

/**
 * 只关心成功结果的 UI 线程监听器：错误按默认方式弹框提示，成功时回调 {@link #onSuccess}.
 */
public abstract class UiResultListener<T> extends RunUiThreadResultListener<T> {

    public UiResultListener() {
        super(CcbActivityManager.getInstance().getTopActivity());
    }

    protected abstract void onSuccess(T response);

    @Override
    public void onResult(T result, Exception exception) {
        if (exception != null) {
            handleTransException(exception);
        } else if (result != null) {
            onSuccess(result);
        }
    }
}
