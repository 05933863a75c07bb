/*
 * Checks a client account with the server in two stages. If navigation has not been fetched yet,
 * checkAccount sends a GetNavHandler request to navAddress. onGetNavOK then sets getNavOk, takes
 * the returned domain and calls checkAccount again, which this time sends a CheckAccountHandler
 * request to acpAddress. Name, channel ID and language are kept in fields so the second pass can
 * reuse them. Every outcome goes to the CheckWorkerListener, so setListener must be called before
 * checkAccount.
 */
package com.obvalin.teatalk.core.worker;

import android.content.Context;

import com.dalnetix.cinclient.register.CheckAccountHandler;
import com.dalnetix.cinclient.register.GetNavHandler;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

/**
 * 处理与帐号系统交互的逻辑 - 检测客户端帐号
 */
public class CheckAccountWorker implements CheckAccountHandler.CheckAccountListener, GetNavHandler.GetNavListener {

	/** CheckAccount的监听者 */
	private CheckWorkerListener mListener;

	/**
	 * Both addresses are picked once per instance from the config arrays by
	 * SystemParamsConfig.env_key.
	 */
	private String acpAddress = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];
	private String navAddress = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];

	/** 语言 */
	private int language = 0;

	/** 设备的MSISDN，注册用户用 */
	private String mobile = null;

	/** 客户端所处的域 */
	private String domain = null;

	/** 设备ID */
	private String devId = null;

	/** 客户端版本号 */
	private String clientVersion = "1.0.0";

	/** 是否已经拿到的导航 */
	private boolean getNavOk = false;

	/** name */
	private String name;

	private String pwd;

	private String mb;

	/** nonce */
	private String mNonce;

	/** channelID */
	private String mChannelID;

    private byte[] mSignKey = null;

    private byte[] mAESKey;

	/**
	 * The domain is read only when the setting manager exists; otherwise it stays null until a
	 * navigation reply supplies one.
	 */
	public CheckAccountWorker(Context context, int language) {
		this.language = language;
		if (null != RCSAppContext.getInstance().getSettingManager()) {
			domain = RCSAppContext.getInstance().getSettingManager()
					.getCommonSetting().getDomain();
		}
		devId = DeviceUtil.getDeviceId(context);
	}

	public void setListener(CheckWorkerListener listener) {
		this.mListener = listener;
	}

	public int getLanguage(CommonSetting commonSetting) {
	    return InternationalManager.getInstance().getLanguageCode();
	}

	/**
	 * 检测帐号；尚未拿到导航时先获取导航，导航返回后再检测
	 */
	public void checkAccount(String name, String channelID, int language, long langVersion) {
		this.language = language;
		this.name = name;
        this.mChannelID = channelID;
		try {
			// getNavOk becomes true only in onGetNavOK, so the first call on a new worker always
			// fetches navigation first.
			if (getNavOk) {
				Trace.T("getNavOk");
				CheckAccountHandler hander = new CheckAccountHandler();
				hander.setListener(this);
				hander.buildUrl(acpAddress, name, channelID);
				hander.handle();
			} else {
				Trace.T("getNav");
				GetNavHandler nav = new GetNavHandler();
				nav.setListener(this);
				// mobile is whatever setMobile stored, or null if it was never called.
				nav.buildUrl(navAddress, clientVersion, mobile, language, langVersion);
				nav.handle();
			}
		} catch (Exception e) {
			// Any exception while building or sending a request is reported to the listener as a
			// failure with a null reason.
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	// Callback from the handlers.
	@Override
	public void onHandleFailed(String reason) {
		mListener.onCheckedFailed(reason);
	}

	// Callback from CheckAccount.
	@Override
	public void onCheckAccountOK(long time) {
		mListener.onCheckedOk(time);
	}

	// Callback from GetNav.
	@Override
	public void onGetNavOK(String acsAddress, String domain, String userID, GetNavHandler.GetNavInfo getNavInfo) {
		try {
			// The flag is set before the recursive call so that checkAccount takes the
			// account-check branch instead of fetching navigation again.
			getNavOk = true;
			this.domain = domain;
			// The region version from the reply replaces langVersion, but the account-check branch
			// never uses it.
			checkAccount(name, mChannelID, language, getNavInfo.currentRegionVersion);
		} catch (Exception e) {
			// An exception here is only printed; the listener is not told.
			e.printStackTrace();
		}
	}

	public interface CheckWorkerListener {

		/**
		 * 检测成功
		 */
		public void onCheckedOk(long userId);

		/**
		 * 检测失败
		 *
		 * @param reason
		 */
		public void onCheckedFailed(String reason);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
