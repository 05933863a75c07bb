package com.cydetia.view.app.service;

import android.content.Context;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import java.util.Map;

/**
 * PerformanceService
 */
public interface PerformanceService {

    void commitPerformanceData(Map param, DataCallbackHandler<Void, Void, Void> dataCallbackHandler);

}
