// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
// Every service needs the Alipay app or its server, so each call fails at once with
// ServiceUnavailableException, which all callers catch and turn into their failure result.
package com.alipay.android.phone.inside.framework.service;

import android.os.Bundle;

import org.json.JSONObject;

public final class ServiceExecutor {
    private ServiceExecutor() {
    }

    public static void a(String serviceName, Bundle params) {
        throw new ServiceUnavailableException(serviceName);
    }

    public static void a(String serviceName, Bundle params, IInsideServiceCallback callback) {
        throw new ServiceUnavailableException(serviceName);
    }

    public static Object b(String serviceName, JSONObject params) {
        throw new ServiceUnavailableException(serviceName);
    }

    public static void startService(String serviceName, Bundle params, IInsideServiceCallback callback) {
        throw new ServiceUnavailableException(serviceName);
    }

    public static Object startServiceForResult(String serviceName, JSONObject params) {
        throw new ServiceUnavailableException(serviceName);
    }
}
