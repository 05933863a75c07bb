/*
 * Wraps each AdvertisementProvider call in an anonymous MAsyncTask built with the caller's handler
 * and starts it with execute(), so every method returns at once with no value. The provider is
 * taken from ProviderFactory with mContext inside doBackground on each run. Its result is what
 * doBackground returns, and it may be null when the reply failed to parse.
 */
package com.cydetia.view.other.ccb.advertisement.service.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;
import com.cydetia.view.other.ccb.advertisement.service.AdvertisementService;

import java.util.List;

/**
 * 浮框广告、弹窗广告接口实现层
 */
public class AdvertisementServiceImpl extends BaseService implements AdvertisementService {

	public AdvertisementServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, ReturnObject> dataCallbackHandler) throws AppException {
		new MAsyncTask<Void, Void, ReturnObject>(dataCallbackHandler){

			@Override
			protected ReturnObject doBackground(Void... params) {
				// One request yields both pop and float ads, whereas calling the other two methods
				// together issues two GETs.
				return ProviderFactory.getAdvertisementProvider(mContext).getAdvertisementPromotion();
			}
		}.execute();
	}

	@Override
	public void listPopAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, List<AdvertisementPromotion>> dataCallbackHandler)throws AppException {
		new MAsyncTask<Void, Void, List<AdvertisementPromotion>>(dataCallbackHandler){

			@Override
			protected List<AdvertisementPromotion> doBackground(Void... params) {
				// Null here means the reply could not be parsed, and an empty list means there
				// were no pop ads.
				return ProviderFactory.getAdvertisementProvider(mContext).listPopAdvertisementPromotion();
			}
			
		}.execute();
	}

	@Override
	public void getFloatAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, AdvertisementPromotion> dataCallbackHandler) throws AppException {
		new MAsyncTask<Void, Void, AdvertisementPromotion>(dataCallbackHandler){

			@Override
			protected AdvertisementPromotion doBackground(Void... params) {
				// A null result covers both a missing float object and any other parse failure in
				// the reply.
				return ProviderFactory.getAdvertisementProvider(mContext).getFloatAdvertisementPromotion();
			}
			
		}.execute();
	}

}
