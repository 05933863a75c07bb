/*
 * Handles request parameters as a BaseParamsHandler. Every method forwards this instance, plus its
 * argument where it has one, and its own index from 36 to 46 to JniLib1687659138. Methods that
 * return a value use cL and cast the result, so a result of another type fails at the cast with
 * ClassCastException. Unlike the session classes in this package, it has no singleton accessor,
 * and callers create instances through the implicit public constructor.
 */
package com.ralmetra.params;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.params.base.BaseParamsHandler;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

// Method bodies are dispatched to native code by index.
public class RequestBuilder extends BaseParamsHandler {
    private static                  String                 TAG      = "cobp_invsvt"; // 日志
    private Map<String, Object>     headers;
    private Map<String, Object>     query;
    private Map<String, Object>     form;
    private Map<String, Object>     body;
    private String                  url;
    private String                  method;
    private String                  host;
    private String                  path;
    private Map                     params;

    @Override
    public void initParams() {
        JniLib1687659138.cV( this, 36 );
    }

    @Override
    public void prepareParams() {
        JniLib1687659138.cV( this, 44 );
    }

    @Override
    public String getParamString() {
        return (String) JniLib1687659138.cL( this, 38 );
    }

    @Override
    public ParamsCheckResult checkParamValues() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 45 );
    }

    @Override
    public ParamsCheckResult checkParam( String args ) {
        return (ParamsCheckResult) JniLib1687659138.cL( this, args, 40 );
    }

    /**
     * prepare uses index 37 and prepareParams uses 44, so the two are separate calls, not aliases.
     */
    public void prepare() {
        JniLib1687659138.cV( this, 37 );
    }

    /**
     * The result is cast to RequestBuilder so calls can be chained, for example
     * builder.withQuery(q).prepare().
     */
    public RequestBuilder withQuery( Map < String, Object > query ) {
        return (RequestBuilder) JniLib1687659138.cL( this, query, 39 );
    }

    @Override
    public ParamsCheckResult checkRequiredParams() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 42 );
    }

    @Override
    public ParamsCheckResult checkParamFormat() {
        return (ParamsCheckResult) JniLib1687659138.cL( this, 43 );
    }

    @Override
    public Map<String, Object> getParams() {
        // The raw Map is returned as Map<String, Object> through an unchecked conversion, so a key
        // or value of another type only fails when a caller reads it.
        return (Map) JniLib1687659138.cL( this, 46 );
    }

    @Override
    public void clearParams() {
        JniLib1687659138.cV( this, 41 );
    }
}
