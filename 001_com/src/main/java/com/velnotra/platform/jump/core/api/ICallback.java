/*
 * Lets a module report the success, failure or cancellation of a call and ask for activities to be
 * started.
 */
package com.velnotra.platform.jump.core.api;

import android.content.Intent;

import org.json.JSONObject;

public interface ICallback {
    void startActivityForResult(Intent intent, int requestCode);

    void startActivity(Intent intent);

    void onSuccess(JSONObject result);

    void onFail(JSONObject result);

    void onCancel();
}
