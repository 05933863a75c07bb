/*
 * Fetches the ad to show for a person and reports ad visits to the server, both through
 * BaseHttpProvider's request helpers with URLs taken from Configuration. Each call builds a
 * parameter map, sends it and parses the JSON reply into an MReturnData whose content type is
 * fixed by a Gson TypeToken.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;
import android.os.Build;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.framework.model.mLog.MLogConstant;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.NetworkUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.AdProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告provider实现接口
 * 
 */
public class AdProviderImpl extends BaseHttpProvider implements AdProvider {

	public AdProviderImpl(Context context) {
		super(context);
	}

	/**
	 * Sends personID, customID and the screen size as GET parameters; the anonymous TypeToken
	 * subclass keeps the MAdModel type argument at runtime, so the unchecked cast after parsing
	 * matches the requested type.
	 */
	@Override
	public MReturnData<MAdModel> getCurrentAd(String personID, String customID) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("customID", customID);
		data.put("screenSize", Configuration.getDisplayMetrics(mContext));
		String json = requestGet(Configuration.getCurrentAd(mContext), data);
		TypeToken<MReturnData<MAdModel>> token = new TypeToken<MReturnData<MAdModel>>() {
		};
		MReturnData<MAdModel> result = (MReturnData<MAdModel>) JSONUtil.parseJSON(json, token.getType());
		return result;
	}

	/**
	 * Posts one visit record with app and device details; the map holds Objects because deviceType
	 * is the int ordinal of DEVICE_TYPE.android rather than a string.
	 */
	@Override
	public MReturnData<String> recordVisitAd(String adID, String personID, String companyCode, String recordType) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("adID", adID);
		data.put("personID", personID);
		// The companyCode argument is sent under the key customID, the same key getCurrentAd uses
		// for its customID argument.
		data.put("customID", companyCode);
		data.put("recordType", recordType);
		data.put("appID", BaseConfiguration.getAppCode(mContext));
		data.put("appVersion", PhoneUtil.getAppVersion(mContext));
		data.put("deviceID", NetworkUtil.getDeviceId(mContext));
		data.put("deviceType", MLogConstant.DEVICE_TYPE.android.ordinal());
		data.put("model", PhoneUtil.getModel());
		data.put("systemName", Build.MANUFACTURER);
		data.put("systemVersion", PhoneUtil.getVersion());
		data.put("screenSize", Configuration.getDisplayMetrics(mContext));
		String json = requestPost(Configuration.recordVisitAd(mContext), data);
		TypeToken<MReturnData<String>> token = new TypeToken<MReturnData<String>>() {
		};
		MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(json, token.getType());
		return result;
	}
}
