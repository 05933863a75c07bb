package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.symetor.fintech.app.commons.base.ui.BaseActivity;
import com.symetor.fintech.app.commons.ga.http.bean.response.GAResponseBean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an app-server reply: status "00" gives the body parsed as T (the subclass's type
 * argument) to onSuccess; anything else, or an error, goes to onFailure with a message. With
 * showLoading the BaseActivity behind the context shows its loading dialog meanwhile.
 */
public abstract class BaseObserver<T> implements Observer<GAResponseBean> {
    private static final String SUCCESS_CODE = "00";
    protected final Context mContext;
    protected final boolean showLoading;

    public BaseObserver(Context context, boolean showLoading) {
        this.mContext = context;
        this.showLoading = showLoading;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Throwable e, String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).onHttpLoadingDialogShow();
        }
    }

    private void hideLoading() {
        if (showLoading && mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).onHttpLoadingDialogDismiss();
        }
    }

    @Override
    public void onNext(GAResponseBean response) {
        hideLoading();
        if (!SUCCESS_CODE.equals(response.getCAPIStatus())) {
            onFailure(null, response.getCResponseDesc());
            return;
        }
        try {
            Object body = response.getCResponseBody();
            String json = body instanceof String ? (String) body : JSON.toJSONString(body);
            T data = JSON.parseObject(json, dataType());
            onSuccess(data);
        } catch (Exception e) {
            onFailure(e, "数据解析错误");
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        onFailure(e, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    private Type dataType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
