package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.Intent;

/**
 * Callback of {@link OnActivityForResultUtils}: success gets the result code and data of the
 * started activity; failed is called when it could not be started.
 */
public abstract class SimpleOnActivityForResultCallback {

    public abstract void success(Integer resultCode, Intent data);

    public void failed(Integer resultCode, Intent data) {
    }
}
