// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
package com.alipay.android.phone.inside.framework.service;

/** Thrown for every service call: the services live in the Alipay app, which is not present. */
public class ServiceUnavailableException extends RuntimeException {
    public ServiceUnavailableException(String serviceName) {
        super("inside service not available: " + serviceName);
    }
}
