// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.framework.service;

public interface IInsideServiceCallback {
    void onComplted(Object result);

    void onException(Throwable throwable);
}
