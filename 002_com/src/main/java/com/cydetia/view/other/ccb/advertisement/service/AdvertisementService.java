/*
 * Declares callback-based counterparts of the provider calls. Each method takes a
 * DefaultDataCallbackHandler whose third type argument matches what the matching provider method
 * returns: a ReturnObject, the pop list, or a single floating ad.
 */
package com.cydetia.view.other.ccb.advertisement.service;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;

import java.util.List;

/**
 * 浮框广告、弹窗广告接口层
 */
public interface AdvertisementService {

	void getAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, ReturnObject> defaultDataCallbackHandler)throws AppException;
	
	void listPopAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, List<AdvertisementPromotion>> defaultDataCallbackHandler)throws AppException;
	
	void getFloatAdvertisementPromotion(final DefaultDataCallbackHandler<Void, Void, AdvertisementPromotion> defaultDataCallbackHandler)throws AppException;
	
}
