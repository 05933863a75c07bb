// Working replacement for PictureSelector 2.x's RxPermissions (com.luck.picture.lib.permissions):
// asks for runtime permissions through the Android API (stubs.PermissionRequester) and emits
// true once all are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;

import io.reactivex.Observable;
import stubs.PermissionRequester;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> PermissionRequester.request(activity, permissions,
                (names, granted, rationale) -> {
                    boolean all = true;
                    for (boolean g : granted) {
                        all &= g;
                    }
                    emitter.onNext(all);
                    emitter.onComplete();
                }));
    }
}
