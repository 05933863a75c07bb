/*
 * Drives registration and password reset, waiting for navigation before the main requests. getSms
 * and checkPwd send a GetNavHandler request while getNavOk is false. onGetNavOK then resumes
 * whichever call was pending: checkPwdImpl if m_check_pwd_param was saved, otherwise getSms with
 * the stored reset flag, mobile and language. resetPwd, getSmsWithPicCode and getPicCode go
 * straight to acpAddress without checking navigation. Each handler calls back through the listener
 * interfaces this class implements, and those callbacks forward to the RegisterWorkerListener,
 * which must be set first.
 */
package com.obvalin.teatalk.core.worker;

import android.content.Context;

import com.dalnetix.cinclient.register.GetNavHandler;
import com.dalnetix.cinclient.register.GetPicCodeHandler;
import com.dalnetix.cinclient.register.GetSmsCodeHandler;
import com.dalnetix.cinclient.register.RegisterUserHandler;
import com.dalnetix.cinclient.register.ResetPwdHandler;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.database.dao.ActiveRegionDAO;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

/**
 * 处理与帐号系统交互的逻辑 - 注册IMS帐号
 */
public class CheckPasswordWorker implements GetSmsCodeHandler.GetSmsCodeListener,
		RegisterUserHandler.RegisterUserListener, GetNavHandler.GetNavListener, GetPicCodeHandler.GetPicCodeListener,
		ResetPwdHandler.ResetPwdHandlerListener {

	/** 该类的监听者 */
	private RegisterWorkerListener mListener;

	/**
	 * Picked once per instance by SystemParamsConfig.env_key, as in CheckAccountWorker.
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

	/** 用户名 */
	private String name;

	/** 是否已经拿到的导航 */
	private boolean getNavOk = false;

	/** 是否是找回密码 */
	private boolean isForResetPwd;

	/** 导航返回后用于注册的参数 */
	private CheckPwdParam m_check_pwd_param;

	/**
	 * Sent with navigation requests started by checkPwd and by the getSms resume in onGetNavOK; it
	 * stays 0 unless setRegVersion is called.
	 */
	private long regVersin = 0;

	public CheckPasswordWorker(Context context, int language) {
		this.language = language;
		if (null != RCSAppContext.getInstance().getSettingManager()) {
			domain = RCSAppContext.getInstance().getSettingManager()
					.getCommonSetting().getDomain();
		}
		devId = DeviceUtil.getDeviceId(context);
	}

	public void setRegVersion(long v) {
		regVersin = v;
	}

	public void setListener(RegisterWorkerListener listener) {
		this.mListener = listener;
	}

	public int getLanguage(CommonSetting commonSetting) {
	    return InternationalManager.getInstance().getLanguageCode();
	}

	/**
	 * 获取短信验证码；尚未拿到导航时先获取导航
	 */
	public void getSms(boolean forResetPwd, String mobile, int language, long regVersion) {
		// The reset flag, mobile and language are stored so onGetNavOK can repeat this call once
		// navigation arrives; regVersion itself is used only for the navigation request.
		this.language = language;
		this.mobile = mobile;
		this.isForResetPwd = forResetPwd;
		try {
			if (getNavOk) {
				GetSmsCodeHandler smsHander = new GetSmsCodeHandler();
				smsHander.setListener(this);
				smsHander.buildUrl(acpAddress, clientVersion, isForResetPwd,
						mobile, language);
				smsHander.handle();
			} else {
				GetNavHandler nav = new GetNavHandler();
				nav.setListener(this);
				nav.buildUrl(navAddress, clientVersion, mobile, language, regVersion);
				nav.handle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	/**
	 * 找回密码界面中，需要根据验证码找回密码时调用
	 */
	public void resetPwd(String code, String pwd, String mobile, int language) {
		this.language = language;
		try {
			ResetPwdHandler resetPwdHandler = new ResetPwdHandler();
			resetPwdHandler.setListener(this);
			resetPwdHandler.buildUrl(acpAddress, clientVersion, language,
					domain, code, pwd, mobile);
			resetPwdHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	/**
	 * 带图片验证码获取短信验证码
	 */
	public void getSmsWithPicCode(boolean forResetPwd, String mobile,
			String picCode, String picCodeKey, int language) {
		// The reset flag and language are stored but mobile is not, so a later navigation resume
		// uses the mobile from getSms or setMobile.
		this.language = language;
		this.isForResetPwd = forResetPwd;
		try {
			GetSmsCodeHandler smsHander = new GetSmsCodeHandler();
			smsHander.setListener(this);
			smsHander.buildUrl(acpAddress, clientVersion, isForResetPwd,
					mobile, language, picCode, picCodeKey);
			smsHander.handle();
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	/**
	 * 获取图片验证码
	 */
	public void getPicCode(String mobile) {
		try {
			GetPicCodeHandler picCodeHandler = new GetPicCodeHandler();
			// The picture arrives in onGetPicCodeOK and reaches the listener as
			// onNeedVerifycation.
			picCodeHandler.buildUrl(acpAddress, clientVersion, mobile);
			picCodeHandler.setListener(this);
			picCodeHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	/**
	 * 注册封装
	 *
	 * @param code
	 *            验证码
	 * @param pwd
	 *            登录密码
	 * @param language
	 *            语言
	 */
	public void checkPwd(String code, String pwd, int language, String imei,
			String modelName, String osVersion) {
		// Without navigation the arguments are saved in m_check_pwd_param and replayed by
		// onGetNavOK; pwd travels in its name field.
		if (getNavOk) {
			Trace.T();
			checkPwdImpl(code, pwd, language, imei, modelName, osVersion);
		} else {
			Trace.T("get nav first");
			m_check_pwd_param = new CheckPwdParam();
			m_check_pwd_param.code = code;
			m_check_pwd_param.name = pwd;
			m_check_pwd_param.language = language;
			m_check_pwd_param.imei = imei;
			m_check_pwd_param.brand = modelName;
			m_check_pwd_param.osVersion = osVersion;
			try {
				GetNavHandler nav = new GetNavHandler();
				nav.setListener(this);
				// Uses the mobile field (from getSms or setMobile) and regVersin rather than a
				// parameter.
				nav.buildUrl(navAddress, clientVersion, mobile, language, regVersin);
				nav.handle();
			} catch (Exception e) {
				e.printStackTrace();
				onHandleFailed(null);
			}
		}
	}

	/**
	 * Holds the checkPwd arguments between the navigation request and its reply; brand carries
	 * modelName.
	 */
	private class CheckPwdParam {
		int language;
		String code;
		String name;
		String imei;
		String brand;
		String osVersion;
	}

	/**
	 * 注册封装
	 *
	 * @param code
	 *            验证码
	 * @param pwd
	 *            登录密码
	 * @param language
	 *            语言
	 */
	private void checkPwdImpl(String code, String pwd, int language,
			String imei, String modelName, String osVersion) {
		Trace.T();
		this.language = language;
		this.name = pwd;
		RegisterUserHandler rHandler = new RegisterUserHandler();
		try {
			// The request also carries the stored mobile, the current domain and the device ID
			// read at construction.
			rHandler.buildCheckPwdUrl(acpAddress, clientVersion, mobile,
					language, domain, code, devId, pwd, imei, modelName,
					osVersion);
			rHandler.setListener(this);
			rHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(null);
		}
	}

	// Callback from the handlers.
	@Override
	public void onHandleFailed(String reason) {
		mListener.onRegisterFailed(reason);
	}

	// Callback from GetSmsCode.
	@Override
	public void onGetSmsCodeOK(String userID) {
		// The user ID is kept in name, which onRegisterUserOK later passes to the listener;
		// checkPwdImpl also writes this field.
		this.name = userID;
		mListener.onGetSmsOk(userID);
	}

	// Callback from RegisterUser.
	@Override
	public void onRegisterUserOK(long userId, String nonce, String key) {
		// mobile is passed as the listener's account argument.
		mListener.onCheckSmsOk(userId, nonce, key, name, mobile);
	}

	// Callback from GetNav.
	@Override
	public void onGetNavOK(String acsAddress, String domain, String userID, GetNavHandler.GetNavInfo getNavInfo) {
		try {
			Trace.T();
			// The flag is set before resuming so the resumed getSms or checkPwdImpl call goes
			// straight to acpAddress.
			getNavOk = true;
			this.domain = domain;
			// A saved checkPwd parameter set takes priority; with none saved, the reply is taken
			// as the result of getSms.
			if (null != m_check_pwd_param) {
				checkPwdImpl(m_check_pwd_param.code, m_check_pwd_param.name,
						m_check_pwd_param.language, m_check_pwd_param.imei,
						m_check_pwd_param.brand, m_check_pwd_param.osVersion);
			} else {
				getSms(isForResetPwd, mobile, language, regVersin);
			}

            // Every region is first marked not enabled, then only each non-empty region in the
            // reply is enabled. Regions missing from the reply therefore end up disabled, and a
            // null list leaves all of them disabled.
            ActiveRegionDAO.updateNotEnabled(RCSAppContext.getInstance().getContext().getContentResolver());
            if (null != getNavInfo.currentRegions) {
                for (String region : getNavInfo.currentRegions) {
                    if (null != region && region.length() > 0) {
                        ActiveRegionDAO.updateEnabled(RCSAppContext.getInstance().getContext().getContentResolver(), region);
                    }
                }
            }

		} catch (Exception e) {
			// A failure here, including in the resumed request or the region update, is only
			// printed; the listener is not told.
			e.printStackTrace();
		}
	}

	@Override
	public void onGetPicCodeOK(String picKey, byte[] picData) {
		// Both onGetPicCodeOK and onNeedVerifycation reach the same listener method with the key
		// and image bytes.
		mListener.onNeedVerifycation(picKey, picData);
	}

	@Override
	public void onPicCodeCheckError(String reason) {
		mListener.onPicCodeCheckError(reason);
	}

	@Override
	public void onNeedVerifycation(String picKey, byte[] picData) {
		mListener.onNeedVerifycation(picKey, picData);
	}

	// Callback from ResetPwd.
	@Override
	public void onResetPwdOk() {
		mListener.onResetPwdOk();
	}

	public interface RegisterWorkerListener {

		/**
		 * 注册失败
		 *
		 * @param reason
		 */
		public void onRegisterFailed(String reason);

		/**
		 * 获取到短信验证码
		 */
		public void onGetSmsOk(String account);

		/**
		 * 短信验证码校验成功
		 */
		public void onCheckSmsOk(long userId, String nonce, String key,
				String name, String account);

		public void onResetPwdOk();

		/**
		 * the picture fail.
		 *
		 * @param reason
		 */
		public void onPicCodeCheckError(String reason);

		/**
		 * request verifycation.
		 *
		 * @param key
		 *            the key.
		 * @param picData
		 *            the picture data.
		 */
		public void onNeedVerifycation(String key, byte[] picData);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
