/*
 * Builds a two-part request object: txnCommCom holds shared header values in the nested
 * RequestCommonBean, and txnBodyCom holds any body object the caller supplies. Both parts start
 * non-null. The header starts with preset channel codes and a trace id, and the body starts as an
 * empty Object, so a bean made with the no-arg constructor already has both parts. setTxnBodyCom
 * returns this, so a body can be attached in the same expression that creates the bean.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

import android.text.TextUtils;

import com.symetor.fintech.app.commons.router.core.CCBRouter;

public class GARequestBean {
    private RequestCommonBean txnCommCom = new RequestCommonBean();
    private Object txnBodyCom = new Object();

    public RequestCommonBean getTxnCommCom() {
        return txnCommCom;
    }

    public void setTxnCommCom(RequestCommonBean txnCommCom) {
        this.txnCommCom = txnCommCom;
    }

    public Object getTxnBodyCom() {
        return txnBodyCom;
    }

    /**
     * Returns this rather than void, so new GARequestBean().setTxnBodyCom(body) yields the bean
     * itself.
     */
    public GARequestBean setTxnBodyCom(Object txnBodyCom) {
        this.txnBodyCom = txnBodyCom;
        return this;
    }



    public static class RequestCommonBean {
        private String txnIttChnlId = "C001C000000001000000000";
        private String txnIttChnlCgyCode = "AC02C101";
        private String tStsTraceId = "tStsTraceId";
        private String tPageJump;
        private String tRecInPage;
        private String appVersion;

        public RequestCommonBean() {
        }

        /**
         * Reads a version from the router path /GASPD/getAppVersion on each call, then chooses
         * between that value and the field. Trace: the router gives "2.1" and the field is null,
         * so the third branch runs; its inner test needs the router value to be empty, so it fails
         * and "2.1" is returned. If the field is "3.0", the second branch returns "3.0".
         */
        public String getAppVersion() {
            String appVersions = (String) CCBRouter.getInstance().build("/GASPD/getAppVersion").value();
            // The router's version is used only when no version was set on the bean
            if (TextUtils.isEmpty(appVersions)) {
                appVersions = appVersion;
            } else if (!TextUtils.isEmpty(appVersions) && !TextUtils.isEmpty(appVersion)) {
                appVersions = appVersion;
            } else if (!TextUtils.isEmpty(appVersions) && TextUtils.isEmpty(appVersion)) {
                if (TextUtils.isEmpty(appVersions) && !TextUtils.isEmpty(appVersion) && TextUtils.isEmpty(appVersions)
                        && TextUtils.isEmpty(appVersion)) {
                    appVersions = appVersion;
                }
            } else {
                appVersions = appVersion;
            }

            return appVersions;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getTxnIttChnlId() {
            return txnIttChnlId;
        }

        public void setTxnIttChnlId(String txnIttChnlId) {
            this.txnIttChnlId = txnIttChnlId;
        }

        public String getTxnIttChnlCgyCode() {
            return txnIttChnlCgyCode;
        }

        public void setTxnIttChnlCgyCode(String txnIttChnlCgyCode) {
            this.txnIttChnlCgyCode = txnIttChnlCgyCode;
        }

        public String gettStsTraceId() {
            return tStsTraceId;
        }

        public void settStsTraceId(String tStsTraceId) {
            this.tStsTraceId = tStsTraceId;
        }

        public String gettPageJump() {
            return tPageJump;
        }

        public void settPageJump(String tPageJump) {
            this.tPageJump = tPageJump;
        }

        public String gettRecInPage() {
            return tRecInPage;
        }

        public void settRecInPage(String tRecInPage) {
            this.tRecInPage = tRecInPage;
        }
    }
}
