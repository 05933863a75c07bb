/*
 * Fetches ad data with an HTTP GET and parses the JSON reply with org.json, turning each ad object
 * into an AdvertisementPromotion through JSONUtil. All three methods send the same request: the
 * URL comes from Configuration, and the cached community ID goes in the communityID parameter.
 * They read the same reply shape, a content object that holds a pop array and a float object, and
 * differ only in which parts they keep. Fetching pop and float ads separately therefore costs two
 * requests, while getAdvertisementPromotion gets both from one. Any JSONException, such as a
 * missing key or a reply that is not JSON, makes the method return null instead of throwing.
 */
package com.cydetia.view.other.ccb.advertisement.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.ccb.advertisement.bean.ReturnObject;
import com.cydetia.view.other.ccb.advertisement.entity.AdvertisementPromotion;
import com.cydetia.view.other.ccb.advertisement.provider.AdvertisementProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮框广告、弹窗广告实现层
 */
public class AdvertisementProviderImpl extends BaseHttpProvider implements AdvertisementProvider {

	/**
	 * The inherited mContext set here is what the methods below pass to Configuration for the URL.
	 */
	public AdvertisementProviderImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public ReturnObject getAdvertisementPromotion() throws AppException {
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("communityID", DJCacheUtil.readCommunityID());
		
		String urlString = Configuration.getCcbAdvertisementUrl(mContext);
		String resultJson = requestGet(urlString, paramMap);
		
		try {
			ReturnObject returnObject = new ReturnObject();
			
			JSONObject jsonObject1 = new JSONObject(resultJson);
			// getBoolean and the later getInt throw JSONException when their key is absent, so a
			// reply without success or errorCode yields null.
			returnObject.setSuccess(jsonObject1.getBoolean("success"));
			
			JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
			
			// 解析广告弹窗信息
			JSONArray jsonArray = jsonObject2.getJSONArray("pop");
			// The list is sized to the array, so an empty pop array gives an empty list, not null.
			List<AdvertisementPromotion> popAds = new ArrayList<>(jsonArray.length());
			for(int i = 0;i<jsonArray.length();i++){
				// Each element is turned back into a string with toString so that JSONUtil can map
				// it from text.
				popAds.add(JSONUtil.parseJSON(jsonArray.getJSONObject(i).toString(), AdvertisementPromotion.class));
			}
			returnObject.setPopAd(popAds);
			
			// 解析浮框广告信息
			returnObject.setFloatAd(JSONUtil.parseJSON(jsonObject2.getJSONObject("float").toString(), AdvertisementPromotion.class));
			
			// errorCode is read last, so a reply whose content, pop or float part fails to parse
			// returns null even when errorCode is present.
			returnObject.setErrorCode(jsonObject1.getInt("errorCode"));
			
			return returnObject;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public List<AdvertisementPromotion> listPopAdvertisementPromotion() throws AppException {
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("communityID", DJCacheUtil.readCommunityID());
		
		String urlString = Configuration.getCcbAdvertisementUrl(mContext);
		String resultJson = requestGet(urlString, paramMap);
		
		try {
			JSONObject jsonObject1 = new JSONObject(resultJson);
			JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
			
			JSONArray jsonArray = jsonObject2.getJSONArray("pop");
			// An empty pop array returns an empty list, while a parse failure returns null, so
			// callers can tell "no ads" from "bad reply".
			List<AdvertisementPromotion> ads = new ArrayList<>(jsonArray.length());
			for(int i = 0;i<jsonArray.length();i++){
				ads.add(JSONUtil.parseJSON(jsonArray.getJSONObject(i).toString(), AdvertisementPromotion.class));
			}
			return ads;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public AdvertisementPromotion getFloatAdvertisementPromotion() throws AppException {
		Map<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("communityID", DJCacheUtil.readCommunityID());
		
		String urlString = Configuration.getCcbAdvertisementUrl(mContext);
		String resultJson = requestGet(urlString, paramMap);
		
		try {
			JSONObject jsonObject1 = new JSONObject(resultJson);
			JSONObject jsonObject2 = jsonObject1.getJSONObject("content");
			
			// Only content.float is parsed here, but the whole reply must still be valid JSON with
			// a content object.
			AdvertisementPromotion ad = JSONUtil.parseJSON(jsonObject2.getJSONObject("float").toString(), AdvertisementPromotion.class);
			return ad;
		} catch (JSONException e) {
			return null;
		}
	}

}
