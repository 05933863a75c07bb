package com.obvalin.teatalkavsdk;

/** Result callbacks of the SDK's asynchronous calls. */
public class CakeCallback {

    /** Failure with a code and a message. */
    public interface IErrorCallBack {
        void onError(int errorCode, String errorMessage);
    }

    /** Success carrying a result. */
    public interface ICallBack<T> extends IErrorCallBack {
        void onSuccess(T result);
    }

    /** Success without a result. */
    public interface ISimpleCallBack extends IErrorCallBack {
        void onSuccess();
    }
}
