package com.symetor.framework.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.symetor.framework.async.ResultListener;
import com.symetor.framework.util.CcbDialogUtils;

/**
 * 在 UI 线程回调结果的监听器. 交易错误默认弹出错误框（{@link #showErrDialog}），
 * 子类可重写 {@link #handleTransException(Exception)} 自行处理.
 */
public abstract class RunUiThreadResultListener<T> implements ResultListener<T> {

    private static final String DEFAULT_ERROR = "服务或网络繁忙，请稍后再试。";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context context;

    /** 错误已由 handleInner* 交给 UI 线程处理，随后的 onExecuted(null, null) 不再回调 */
    private volatile boolean errorHandled;

    public RunUiThreadResultListener(Context context) {
        this.context = context;
    }

    /**
     * UI 线程上的结果回调.
     */
    public abstract void onResult(T result, Exception exception);

    @Override
    public void onExecuted(final T result, final Exception exception) {
        if (errorHandled && exception == null) {
            errorHandled = false;
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    handleTransException(exception);
                } else {
                    onResult(result, null);
                }
            }
        });
    }

    /**
     * 交易出错（交易码错误、连接错误、解析错误等），默认显示错误框.
     */
    public void handleTransException(Exception e) {
        String code = e instanceof TransactionException ? ((TransactionException) e).getCode() : null;
        String msg = TextUtils.isEmpty(e.getMessage()) ? DEFAULT_ERROR : e.getMessage();
        showErrDialog(context, code == null ? "" : code, msg);
    }

    /**
     * 显示错误提示：错误信息 + 错误码.
     */
    protected void showErrDialog(Context context, String errorCode, String errorMsg) {
        String text = TextUtils.isEmpty(errorCode) ? errorMsg : errorMsg + "\n(" + errorCode + ")";
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setMessage(text).setPositiveButton("确定", null).show();
        } else {
            CcbDialogUtils.showError(text);
        }
    }

    private void postError(final Exception e) {
        errorHandled = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handleTransException(e);
            }
        });
    }

    public void handleInnerTransException(TransactionException e) {
        postError(e);
    }

    public void handleInnerConnException(TransactionException e) {
        postError(e);
    }

    public void handleInnerParseError() {
        postError(new TransactionException(null, "数据解析失败，请稍后再试。", null));
    }

    public void handleInnerDefaultException(String code) {
        postError(new TransactionException(code, DEFAULT_ERROR, null));
    }
}
