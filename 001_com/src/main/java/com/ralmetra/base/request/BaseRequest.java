/*
 * Abstract base for requests. Subclasses implement the lifecycle and validation hooks, which
 * report through ParamsCheckResult and toMap. Construction and the protected request(url, param)
 * call, which returns a ResponseMap, are carried out natively.
 */
package com.ralmetra.base.request;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.model.ResponseMap;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public abstract class BaseRequest {

    /**
     * This native setup runs for every subclass instance before the subclass constructor body.
     */
    public BaseRequest() {
        JniLib1687659138.cV(this, 11);
    }

    public abstract void init();

    public abstract ParamsCheckResult checkParams(String params);

    public abstract ParamsCheckResult check();

    public abstract ParamsCheckResult validate();

    public abstract ParamsCheckResult getResult();

    public abstract Map<String, Object> toMap();

    public abstract void reset();

    public abstract void close();

    protected ResponseMap request(String url, String param){
        return (ResponseMap) JniLib1687659138.cL(this, url, param, 10);
    }

}
