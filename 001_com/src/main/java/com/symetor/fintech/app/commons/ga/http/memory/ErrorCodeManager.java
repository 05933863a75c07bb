/*
 * Keeps a process-wide table of error-code descriptions. init first loads the stored table through
 * LocalManager, then asks ErrorCodeHelper for a newer one and sends the local version with the
 * request. A successful reply of type ErrorCodeBean is saved back through LocalManager.
 * getDetailByCode reads whatever table LocalManager holds at that moment, so a lookup made before
 * the fetch returns uses the stored or default table.
 */
package com.symetor.fintech.app.commons.ga.http.memory;

import android.content.Context;

import com.symetor.fintech.app.commons.ga.http.bean.response.ErrorCodeBean;
import com.symetor.fintech.app.commons.ga.http.helper.ErrorCodeHelper;
import com.symetor.fintech.app.commons.ga.http.memory.local.LocalManager;
import com.symetor.fintech.app.commons.http.HttpCallback;

public class ErrorCodeManager {

    private ErrorCodeHelper helper = new ErrorCodeHelper();

    private ErrorCodeManager() {
    }

    public static ErrorCodeManager getInstance() {
        return Inner.sInstance;
    }

    public void init(final Context context) {
        // This must run before the version is read on the next line, because load is what fills
        // getLocalBean().
        LocalManager.getInstance().load(context);
        helper.postFetch(LocalManager.getInstance().getLocalBean().version, new HttpCallback() {
            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpSuccess(int requestCode, Object result) {
                if (result instanceof ErrorCodeBean) {
                    LocalManager.getInstance().save(context, (ErrorCodeBean) result);
                }
            }

            @Override
            public void onHttpFailure(int requestCode, String type) {

            }

            @Override
            public void onHttpFinished(int requestCode) {

            }
        });
    }


    public String getDetailByCode(int code) {
        return LocalManager.getInstance().findCode(code);
    }

    public String getDetailByCode(String code) {
        return LocalManager.getInstance().findCode(code);
    }

    static class Inner {
        static ErrorCodeManager sInstance = new ErrorCodeManager();
    }
}
