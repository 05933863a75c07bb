package com.cydetia.view.step.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Step counts sent to the step host.
 */
public interface StepCountService {

    void refreshStep(String json, DataCallbackHandler<Void, Void, String> handler);

}
