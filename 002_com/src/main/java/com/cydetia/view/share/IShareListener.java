package com.cydetia.view.share;

/**
 * Result of a share.
 */
public interface IShareListener {

    void onSuccess();

    void onFail(String message);

    void onCancle();
}
