package com.cydetia.view.me.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Member points.
 */
public interface IntegralService {

    void getMemberIntegral(String communityID, DataCallbackHandler<Void, Void, Void> handler);

}
