/*
 * Calls the registration, verification-code, gesture-lock and phone-check endpoints with one HTTP
 * GET per method, and returns the server's JSON parsed into MReturnData. URLs come from
 * Configuration, except in phoneVerify, which reads its URL from a string resource. Methods
 * returning MReturnData<String> parse with a TypeToken; the rest parse against the raw MReturnData
 * class, which leaves the content untyped for callers such as LoginServiceImpl to cast.
 */
package com.cydetia.view.login.provider.impl;

import android.content.Context;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一登录provider实现接口
 * 
 */
public class LoginProviderHttpImpl extends BaseHttpProvider implements LoginProvider {

	public LoginProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<String> sendVcode(String phone) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		String json = requestGet(Configuration.getRegVcodeSend(mContext), data);
		TypeToken<MReturnData<String>> token = new TypeToken<MReturnData<String>>() {
		};
		MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(json, token.getType());
		return result;
	}

	/**
	 * Sends phone and vcode together to the getRegVcode URL, passing both as given with no local
	 * check for null or empty values.
	 */
	@Override
	public MReturnData<String> regByVcode(String phone, String vcode) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		data.put("vcode", vcode);
		String json = requestGet(Configuration.getRegVcode(mContext), data);
		TypeToken<MReturnData<String>> token = new TypeToken<MReturnData<String>>() {
		};
		MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(json, token.getType());
		return result;
	}

	/**
	 * Stores a gesture code for personID under the key guestrue; customID is the company_key
	 * string resource, the same value every gesture and phone-number call here adds.
	 */
	@Override
	public MReturnData setGestureCode(String personID, String gestureCode) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("guestrue", gestureCode);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.getSetGestureUrl(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	/**
	 * Sends the same three parameters as setGestureCode to the validation URL; whether the code
	 * matches is reported only inside the returned MReturnData.
	 */
	@Override
	public MReturnData checkGestureCode(String personID, String gestureCode) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("guestrue", gestureCode);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.getGestureValidateUrl(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	@Override
	public MReturnData getCurrentPersonPhoneNumber(String personID) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.getCurrentPersonPhoneNumber(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	/**
	 * LoginServiceImpl.login casts this reply's content to a map and reads its exist and open
	 * flags, so the content must stay a JSON object with those keys for that caller to work.
	 */
	@Override
	public MReturnData getGestureStatus(String personID) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.getGestureStatus(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	@Override
	public MReturnData gestureClear(String personID) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.gestureClearUrl(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	/**
	 * status is forwarded as given, alongside personID and the company key.
	 */
	@Override
	public MReturnData gestureOpen(String personID, String status) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("personID", personID);
		data.put("status", status);
		data.put("customID", mContext.getResources().getString(R.string.company_key));

		String json = requestGet(Configuration.gestureOpenUrl(mContext), data);
		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	/**
	 * Sends phone and vCode to the same getRegVcodeSend URL that sendVcode uses; only the extra
	 * vCode parameter, spelled with a capital C, tells the two requests apart.
	 */
	@Override
	public MReturnData<String> sendImageVCode(String phone, String vCode) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		data.put("vCode", vCode);
		String json = requestGet(Configuration.getRegVcodeSend(mContext), data);
		TypeToken<MReturnData<String>> token = new TypeToken<MReturnData<String>>() {
		};
		MReturnData<String> result = (MReturnData<String>) JSONUtil.parseJSON(json, token.getType());
		return result;
	}

	/**
	 * Sends only companyID, without the company_key resource that the gesture calls add.
	 */
	@Override
	public MReturnData informationForm(String companyID) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("companyID", companyID);
		String json = requestGet(Configuration.getInformationFormUrl(mContext), data);

		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}

	// 电话号码校验
	@Override
	public MReturnData phoneVerify(String phone) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		// The endpoint URL is read from the JinTongNeiWuPhoneVerify string resource, not from
		// Configuration like the other methods.
		String url = mContext.getResources().getString(R.string.JinTongNeiWuPhoneVerify);
		String json = requestGet(url, data);

		MReturnData result = JSONUtil.parseJSON(json, MReturnData.class);
		return result;
	}
}
