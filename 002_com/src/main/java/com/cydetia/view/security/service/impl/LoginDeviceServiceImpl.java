/*
 * Runs each login-device operation off the calling thread: every method builds a new MAsyncTask
 * around the caller's handler and executes it at once. Inside doBackground the task fetches the
 * login-device provider from ProviderFactory and makes one matching call, whose return value
 * becomes the task's result. The methods return nothing themselves, so callers get results only
 * through the handler they pass in. No state is kept between calls apart from the context held by
 * BaseService.
 */
package com.cydetia.view.security.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.security.model.MAppDevice;
import com.cydetia.view.security.service.LoginDeviceService;

public class LoginDeviceServiceImpl extends BaseService implements LoginDeviceService {

	/**
	 * The context goes to BaseService; every doBackground below reads the inherited mContext to
	 * look up the provider.
	 */
	public LoginDeviceServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void list(final String page, DefaultDataCallbackHandler<Void, Void, MPageObject<MAppDevice>> handler)
			throws AppException {
		// The page argument is final so the anonymous task can capture it; the task is created and
		// started on each call and is not kept.
		new MAsyncTask<Void, Void, MPageObject<MAppDevice>>(handler) {
			@Override
			protected MPageObject<MAppDevice> doBackground(Void... params) {
				// The provider is looked up again on every run, inside the background method.
				return ProviderFactory.getLoginDeviceProvider(mContext).list(page);
			}
		}.execute();
	}

	@Override
	public void deleteOneDevice(final String deviceID,
			DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) throws AppException {
		// Only deviceID is captured, and the provider's return object is passed through unchanged
		// as the task result.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getLoginDeviceProvider(mContext).deleteOneDevice(deviceID);
			}
		}.execute();
	}

	@Override
	public void addCurrentDevice(DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) throws AppException {
		// Takes no input, so the background call depends only on mContext.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getLoginDeviceProvider(mContext).addCurrentDevice();
			}
		}.execute();
	}

	@Override
	public void updateOneDeviceName(final String deviceID, final String deviceName,
			DefaultDataCallbackHandler<Void, Void, MReturnObject> handler) throws AppException {
		// Both the ID and the new name are captured as finals and forwarded together in one
		// provider call.
		new MAsyncTask<Void, Void, MReturnObject>(handler) {
			@Override
			protected MReturnObject doBackground(Void... params) {
				return ProviderFactory.getLoginDeviceProvider(mContext).updateOneDeviceName(deviceID, deviceName);
			}
		}.execute();
	}

}
