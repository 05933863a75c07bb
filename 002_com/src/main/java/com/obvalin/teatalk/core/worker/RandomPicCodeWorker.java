/*
 * Fetches an image verification code and checks a user's answer at the ACP address chosen by
 * env_key, passing the outcomes to a RandomPicCodeWorkerListener. Each request builds a new
 * handler, registers this object as its listener and calls handle, and the handler's callbacks go
 * straight on to mListener. An exception while building or handling becomes onFailed(null). The
 * callbacks use mListener without a null check, so setListener must be called before either
 * request.
 */
package com.obvalin.teatalk.core.worker;

import android.content.Context;

import com.dalnetix.cinclient.register.CheckRandomPicCodeHandler;
import com.dalnetix.cinclient.register.GetRandomPicCodeHandler;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

public class RandomPicCodeWorker implements GetRandomPicCodeHandler.GetRandomPicCodeListener,
		CheckRandomPicCodeHandler.CheckRandomPicCodeListener{
	
	/**
	 * The address is read when the instance is created, from the array entry at env_key.
	 */
	private String acpAddress = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
	private RandomPicCodeWorkerListener mListener;
	private String domain = null;
	private int language = 0;
	private String clientVersion = "1.0.0";
	
	public RandomPicCodeWorker(){}
	
	public RandomPicCodeWorker(Context context, int language){
		this.language = language;
		// The domain stays null when no setting manager is available.
		if(RCSAppContext.getInstance().getSettingManager()!=null){
			domain = RCSAppContext.getInstance().getSettingManager().getCommonSetting().getDomain();
		}
	}
	
	public void setListener(RandomPicCodeWorkerListener listener){
		this.mListener = listener;
	}
	
	/**
	 * 获取随机验证码
	 */
	public void getRandomPicCode(){
		try {
			GetRandomPicCodeHandler getRandomPicCodeHandler = new GetRandomPicCodeHandler();
			// The request URL is built from the ACP address and the fixed client version "1.0.0".
			getRandomPicCodeHandler.buildUrl(acpAddress, this.clientVersion);
			getRandomPicCodeHandler.setListener(this);
			getRandomPicCodeHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			this.onHandleFailed(null);
		}
	}
	
	/**
	 * 校验随机码
	 * 
	 * @param randomPicCodeID
	 * @param randomPicCode
	 * @param cryptoRandomPicCode
	 */
	public void checkRandomPicCode(String randomPicCodeID, String randomPicCode,
			String cryptoRandomPicCode) {
		try {
			CheckRandomPicCodeHandler checkRandomPicCodeHandler = new CheckRandomPicCodeHandler();
			// The code id, the user's answer and the crypto value all go into the check URL.
			checkRandomPicCodeHandler.buildUrl(acpAddress, randomPicCodeID,
					randomPicCode, cryptoRandomPicCode);
			checkRandomPicCodeHandler.setListener(this);
			checkRandomPicCodeHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			// A local exception reaches the listener with a null result, while a failure reported
			// by a handler carries that handler's result string.
			this.onHandleFailed(null);
		}
	}

	@Override
	public void onHandleFailed(String result) {
		Trace.T();
		mListener.onFailed(result);
	}

	public int getLanguage(CommonSetting cs) {
		return InternationalManager.getInstance().getLanguageCode();
	}

	@Override
	public void onGetPicCodeOK(String randomPicCodeID, String cryptoRandomPicCode, byte[] randomPic) {
		Trace.T();
		mListener.onGetOk(randomPicCodeID, cryptoRandomPicCode, randomPic);
	}

	@Override
	public void onCheckPicCodeOK() {
		Trace.T();
		mListener.onCheckOk();
	}

	public interface RandomPicCodeWorkerListener {
		public void onGetOk(String randomPicCodeID, String cryptoRandomPicCode, byte[] randomPic);
		public void onCheckOk();
		public void onFailed(String result);
	}

}
