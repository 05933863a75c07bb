package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * A screen that starts activities for a result on behalf of a helper (e.g. sharing).
 */
public interface StartActivityForResultDelegate {

    void startActivityForResult(Intent intent, int requestCode);
}
