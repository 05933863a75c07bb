package com.cydetia.view.other.libs.wxlogin.listener;

/**
 * Receives the result of the WeChat authorisation (code or open id).
 */
public interface IWXBindListener {

    void onBinded(String code);

    /** The user cancelled the authorisation. */
    void onCancel();
}
