package com.ralmetra.params.base;

import com.ralmetra.business.domain.ParamsCheckResult;

import java.util.Map;

/**
 * Base of the request parameter handlers: each one prepares, checks, serialises and clears its
 * parameters.
 */
public abstract class BaseParamsHandler {

    public abstract void initParams();

    public abstract String getParamString();

    public abstract ParamsCheckResult checkParamValues();

    public abstract ParamsCheckResult checkParam(String args);

    public abstract ParamsCheckResult checkRequiredParams();

    public abstract ParamsCheckResult checkParamFormat();

    public abstract void prepareParams();

    public abstract Map<String, Object> getParams();

    public abstract void clearParams();
}
