package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.AsyncTaskExecutor;
import com.symetor.framework.async.ResultListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 交易请求基类：用 {@link Parameter} 标注的公有字段组成报文；{@link #send(ResultListener)} 在后台执行
 * {@link #send()} 并回调结果.
 */
public abstract class TransactionRequest<T> {

    /** 标注报文字段 */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Parameter {
    }

    /** 报文字段校验：notNull = false 的字段可以为空 */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParameterChecker {
        boolean notNull() default true;
    }

    protected final Class<T> responseClass;

    /** 读超时（毫秒），0 为默认值 */
    protected int mRequestTimeOutOffset;

    private String url;

    private String method = "POST";

    private boolean showUi = true;

    public TransactionRequest(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isShowUi() {
        return showUi;
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    /**
     * 同步执行交易，在后台线程调用.
     */
    protected abstract T send() throws TransactionException;

    /**
     * 异步执行交易，结果交给 listener.
     */
    public void send(ResultListener<T> listener) {
        AsyncTaskExecutor.getInstance().execute(new AsyncTask<T>(listener, showUi) {
            @Override
            protected T doInBackground() throws TransactionException {
                checkParameters();
                return send();
            }
        });
    }

    /**
     * 校验报文字段：除 {@code ParameterChecker(notNull = false)} 外，{@link Parameter} 字段不能为空.
     */
    protected void checkParameters() throws TransactionException {
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !field.isAnnotationPresent(Parameter.class)) {
                    continue;
                }
                ParameterChecker checker = field.getAnnotation(ParameterChecker.class);
                if (checker != null && !checker.notNull()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(this);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value == null || TextUtils.isEmpty(value.toString())) {
                    throw new TransactionException(null, "参数[" + field.getName() + "]不能为空", null);
                }
            }
        }
    }
}
