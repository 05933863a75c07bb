package com.symetor.framework.async;

import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.ui.widget.CcbLoadingDialog;

/**
 * 在后台线程执行 {@link #doInBackground()}，把结果或异常交给 ResultListener；showUi 时执行期间显示加载框.
 */
public abstract class AsyncTask<T> implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ResultListener<T> listener;

    private final boolean showUi;

    public AsyncTask(ResultListener<T> listener, boolean showUi) {
        this.listener = listener;
        this.showUi = showUi;
    }

    protected abstract T doInBackground() throws TransactionException;

    @Override
    public void run() {
        if (showUi) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    CcbLoadingDialog.getInstance().showLoading();
                }
            });
        }
        T result = null;
        Exception error = null;
        try {
            result = doInBackground();
        } catch (Exception e) {
            error = e;
        } finally {
            if (showUi) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        CcbLoadingDialog.getInstance().dismiss();
                    }
                });
            }
        }
        if (listener != null) {
            listener.onExecuted(result, error);
        }
    }
}
