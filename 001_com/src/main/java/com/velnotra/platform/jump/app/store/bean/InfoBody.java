/*
 * Request body for the store info call: IStoreService.getAppletInfoObservable posts an InfoBody,
 * which wraps one TxnBodyComBean carrying app and client identifiers.
 */
package com.velnotra.platform.jump.app.store.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class InfoBody implements Serializable {

    private TxnBodyComBean txnBodyCom;

    public InfoBody(TxnBodyComBean txnBodyCom) {
        this.txnBodyCom = txnBodyCom;
    }


    @Keep
    public static class TxnBodyComBean {
        private String appId;
        private String appPublishChannel;
        private String appVersion;
        private String clientId;

        /**
         * Each value is set once here and has no getter or setter, so only a reflection-based
         * serializer reads it.
         */
        public TxnBodyComBean(String appId, String appPublishChannel, String appVersion, String clientId) {
            this.appId = appId;
            this.appPublishChannel = appPublishChannel;
            this.appVersion = appVersion;
            this.clientId = clientId;
        }
    }
}
