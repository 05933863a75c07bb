/*
 * Abstract request that adds a subclass-supplied path to BaseRequest. Both buildRequest overloads
 * produce the request map natively, either from individual header fields or from a single data
 * string.
 */
package com.ralmetra.base.request;

import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public abstract class ApiRequest extends BaseRequest {

    public abstract String getPath();

    public Map<String, Object> buildRequest(String reqOrdNo, String ecitMid4G, String sign, String userId, String appVersion, String headSub){
        return (Map) JniLib1687659138.cL(this, reqOrdNo, ecitMid4G, sign, userId, appVersion, headSub, 12);
    }

    public Map<String, Object> buildRequest(String data){
        return (Map) JniLib1687659138.cL(this, data, 13);
    }
}
