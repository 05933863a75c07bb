package com.ralmetra.net;

/**
 * HTTP methods used by the SDK, with their wire names.
 */
public enum RequestMethod {
    GET("GET"),
    POST("POST");

    private final String methodName;

    RequestMethod(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodName() {
        return methodName;
    }
}
