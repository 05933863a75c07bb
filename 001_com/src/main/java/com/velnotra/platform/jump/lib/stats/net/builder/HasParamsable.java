/*
 * Declares bulk and single-entry parameter setters that return the request builder for chaining.
 */
package com.velnotra.platform.jump.lib.stats.net.builder;

import java.util.Map;

public interface HasParamsable
{
    public OkHttpRequestBuilder params(Map<String, String> params);
    public OkHttpRequestBuilder addParams(String key, String val);
}
