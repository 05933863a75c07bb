/*
 * Declares fetches of the floating and pop-up ads, either together in a ReturnObject or
 * separately, and each may throw AppException. AdvertisementServiceImpl calls these methods inside
 * MAsyncTask.doBackground.
 */
package com.cydetia.view.other.ccb.advertisement.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;

import java.util.List;

public interface AdvertisementProvider {
	
	/**
	 * 获取浮窗广告，弹窗广告
	 * @return
	 * @throws AppException
	 */
	ReturnObject getAdvertisementPromotion() throws AppException;

	/**
	 * 获取浮窗广告
	 * @return
	 * @throws AppException
	 */
	AdvertisementPromotion getFloatAdvertisementPromotion() throws AppException;
	
	/**
	 * 获取弹窗广告
	 * @return
	 * @throws AppException
	 */
	List<AdvertisementPromotion> listPopAdvertisementPromotion() throws AppException;

}
