/*
 * Hands a map of performance data to the performance provider from ProviderFactory inside an
 * MAsyncTask, so the caller learns how the call ended only through the Void-typed callback.
 */
package com.cydetia.view.app.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.app.service.PerformanceService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class PerformanceServiceImpl extends BaseService implements
		PerformanceService {

	public PerformanceServiceImpl(Context context) {
		super(context);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void commitPerformanceData(final Map param,
			DataCallbackHandler<Void, Void, Void> dataCallbackHandler) {
		new MAsyncTask<Void, Void, Void>(dataCallbackHandler) {
			@Override
			protected Void doBackground(Void... params) {
				// The raw map goes to the provider unchanged, and the task yields null because
				// there is no result value.
				ProviderFactory.getPerformanceProvider(mContext)
						.commitPerformanceData(param);
				return null;
			}
		}.execute();
	}

}
