package com.obvalin.teatalkavsdk;

/** Result callback of the call-module requests: a value, or a failure code. */
public interface ICakeCallBack<T> {

    void onSuccess(T result);

    void onError(int errorCode);
}
