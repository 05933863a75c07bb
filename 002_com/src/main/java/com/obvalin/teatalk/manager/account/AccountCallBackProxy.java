/*
 * Wraps a caller's callback so one object can serve both the value and the no-value callback
 * interfaces while also carrying a server reply. The constructor wraps whichever of the two
 * interfaces the argument implements, and each event is forwarded only to the wrappers that exist.
 * AccountManager reads the stored CinMessage through getResult to decide whether to report
 * success.
 */
package com.obvalin.teatalk.manager.account;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.RunInMainProxy;

class AccountCallBackProxy implements CakeCallback.ICallBack, CakeCallback.ISimpleCallBack {

    CakeCallback.ICallBack iCallBack;
    CakeCallback.ISimpleCallBack iSimpleCallBack;

    /**
     * Set through setResult and null until then; AccountManager treats a null here as no outcome
     * and calls neither onSuccess nor onError.
     */
    CinMessage result;

    private AccountCallBackProxy() {
    }

    AccountCallBackProxy(CakeCallback.IErrorCallBack callBack) {
        if (callBack instanceof CakeCallback.ICallBack) {
            iCallBack = RunInMainProxy.newProxy((CakeCallback.ICallBack) callBack);
        }

        if (callBack instanceof CakeCallback.ISimpleCallBack) {
            iSimpleCallBack = RunInMainProxy.newProxy((CakeCallback.ISimpleCallBack) callBack);
        }
    }

    @Override
    public void onError(int responseCode, String desc) {
        if (iCallBack != null) {
            iCallBack.onError(responseCode, desc);
        }

        if (iSimpleCallBack != null) {
            iSimpleCallBack.onError(responseCode, desc);
        }
    }

    @Override
    public void onSuccess(Object o) {
        if (iCallBack != null) {
            iCallBack.onSuccess(o);
        }
    }

    @Override
    public void onSuccess() {
        if (iSimpleCallBack != null) {
            iSimpleCallBack.onSuccess();
        }
    }

    public CinMessage getResult() {
        return result;
    }

    public void setResult(CinMessage result) {
        this.result = result;
    }
}
