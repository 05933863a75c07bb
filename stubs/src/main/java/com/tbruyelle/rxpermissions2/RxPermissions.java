// Working replacement for RxPermissions 2 (com.tbruyelle.rxpermissions2): asks for runtime
// permissions through the Android API (stubs.PermissionRequester) and emits the answer.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.Observable;
import stubs.PermissionRequester;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once every permission is granted, else false. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    /** Emits one Permission for all of them together. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return Observable.create(emitter -> PermissionRequester.request(activity, permissions,
                (names, granted, rationale) -> {
                    boolean allGranted = true;
                    for (int i = 0; i < names.length; i++) {
                        allGranted &= granted[i];
                    }
                    emitter.onNext(new Permission(TextUtils.join(", ", names), allGranted));
                    emitter.onComplete();
                }));
    }
}
