/*
 * Drives bank-user registration and logon as two steps: a nav request, then the real request to
 * the ACP address. Each entry point stores its arguments and a mode in mIDLogin. While getNavOk is
 * false, it sends only a GetNavHandler request. onGetNavOK then sets getNavOk, takes the IM
 * address as domain and calls the same entry point again by mode, which now builds a
 * RegAccountHandler or LoginAccountHandler request. Results reach RegisterWorkerListener through
 * onRegAccountOK, onLoginOK or onHandleFailed. A nav success also refreshes the enabled regions in
 * ActiveRegionDAO.
 */
package com.obvalin.teatalkavsdk.zhaohang;

import android.content.Context;

import com.dalnetix.cinclient.register.GetNavHandler;
import com.android.api.utils.FinLog;
import com.android.api.utils.android.DeviceUtil;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.core.worker.ProfileWatcherWorker;
import com.obvalin.teatalk.database.dao.ActiveRegionDAO;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.settings.CommonSetting;
import com.obvalin.teatalk.utils.Trace;

public class BankRegisterWorker implements LoginAccountHandler.LoginAccountListener, 
												  GetNavHandler.GetNavListener, 
												  RegAccountHandler.RegAccountListener {

	/**
	 * Both addresses come from the SystemParamsConfig arrays at index env_key. acpAddress is never
	 * reassigned, even after a nav reply.
	 */
	private String acpAddress = SystemParamsConfig.ACP_ADDRESS_ARRAY[SystemParamsConfig.env_key];


	private String navAddress = SystemParamsConfig.NAV_ADDRESS_ARRAY[SystemParamsConfig.env_key];

	
	private RegisterWorkerListener mListener;
	private byte[] mAESKey;
	private String mChannelID;
	private String mNonce;
	private String name;
	private String pwd;
	private String identifyingCode;
	private String mobile = null;
	private String domain = null;
	private int language = 0;
	private String devId = null;
	private String clientVersion = "1.0.0";
	/**
	 * This is set only by onGetNavOK and never cleared. After one nav success, every later call on
	 * this object goes straight to the ACP request.
	 */
	private boolean getNavOk = false;
	/**
	 * Mode tag read by onGetNavOK: 0 regAccount, 1 regAccountWithMB, 2 logon by name and password,
	 * 3 logon by token. Any other value is taken as the real login id for the signed logon.
	 */
	private long mIDLogin = 0;
	private byte[] mSignKey = null;
	
	public interface RegisterWorkerListener {
		
		void onRegAccountOK(long idLocal);
		void onLoginOk(long idSelf, String token, String domain,String name,String mobile,boolean isAllowCRMForcedPwd);
		void onRegisterFailed(String error);
	}
	
	
	public BankRegisterWorker(Context context,int language) {
		
		this.language=language;
		if (RCSAppContext.getInstance().getSettingManager() != null) {
			this.domain = 
					RCSAppContext.getInstance().getSettingManager().getCommonSetting().getDomain();
		}
		// The device id is read once and sent, Base64-encoded, in every ACP request this object
		// builds.
		devId = DeviceUtil.getDeviceId(context);
	}

	public BankRegisterWorker(Context context,int language, String domain) {
		this.language=language;
		this.domain = domain;
		devId = DeviceUtil.getDeviceId(context);
	}

	public void setListener(RegisterWorkerListener listener) {
		mListener = listener;
	}
	
	public void regAccount(byte[] aesKey, String nonce, int language,long currentRegionVersion, String channelID) {
		
		this.language = language;
		mAESKey = aesKey;
		mChannelID = channelID;
		mIDLogin = 0;
		
		try {

			// Until a nav reply arrives, only the nav request goes out, and onGetNavOK then
			// repeats this call with the stored key and channel.
			if (getNavOk) {
				Trace.T("getNavOk");
				RegAccountHandler finRegisterHandler = new RegAccountHandler();
				finRegisterHandler.setListener(this);
				
				finRegisterHandler.buildUrl(acpAddress,aesKey,clientVersion,devId,nonce,channelID);
				finRegisterHandler.handle();
			} else {
				Trace.T("getNav");
				GetNavHandler finRegisterHandler = new GetNavHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrl(navAddress,clientVersion,mobile,language,currentRegionVersion);
				finRegisterHandler.handle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending becomes code 4003, prefixed as
			// onHandleFailed describes.
			onHandleFailed(Integer.toString(4003));
			
		}
	}
	
	public void regAccountWithMB(String name, String pwd, String mobile, String identifyingCode, 
								String channelID, int Language, long currentRegionVersion) {
		
		language = Language;
		mIDLogin = 1;
		mChannelID = channelID;
		this.name = name;
		this.mobile = mobile;
		this.identifyingCode = identifyingCode;
		this.pwd = pwd;
		
		try {
			if (getNavOk) {
				Trace.T("getNavOk");
				RegAccountHandler finRegisterHandler = new RegAccountHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrlWithMB(acpAddress, name, pwd, mobile, identifyingCode, 
												channelID, clientVersion, devId, domain);
				finRegisterHandler.handle();
			} else {
				Trace.T("getNav");
				GetNavHandler finRegisterHandler = new GetNavHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrl(navAddress,clientVersion,this.mobile,language,currentRegionVersion);
				finRegisterHandler.handle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
	}
	
	public void loginAccount(long idLogin, byte[] signKey, String nonce,
										int language, long currentRegionVersion, String channelID) {
		
		this.language = language;
		mIDLogin = idLogin;
		mSignKey = signKey;
		mNonce = nonce;
		mChannelID = channelID;
		
		try {

			if (getNavOk) {
				FinLog.e("login", "login getacp start:" + System.currentTimeMillis());
				Trace.T(idLogin+" "+ signKey);
				Trace.T(idLogin+"acpAddress: " + acpAddress);
				LoginAccountHandler finRegisterHandler = new LoginAccountHandler();
				finRegisterHandler.buildUrl(acpAddress,idLogin,signKey,clientVersion,devId,nonce,channelID,language);
				finRegisterHandler.setListener(this);
				finRegisterHandler.handle();
				
			} else {
				FinLog.e("login", "login getNav start:" + System.currentTimeMillis());
				Trace.T("getNav");
				Trace.T("getNav:"+navAddress);
				GetNavHandler finRegisterHandler = new GetNavHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrl(navAddress,clientVersion,mobile,language,currentRegionVersion);
				finRegisterHandler.handle();
			}
		} catch (Exception e) {
			Trace.T("loginAccount exception");
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
	}

	public void loginAccount(String username, String pwd, int Language, long currentRegionVersion, String channelID) {
		
		language = Language;
		mIDLogin = 2;
		// For mode 2, name and pwd are kept so that onGetNavOK can replay the logon.
		name		= username;
		this.pwd = pwd;
		mChannelID = channelID;
		

		try {

			if (getNavOk) {
				Trace.T("name "+name);
				LoginAccountHandler finRegisterHandler = new LoginAccountHandler();
				finRegisterHandler.buildUrl(acpAddress,name,pwd,channelID,clientVersion,devId,language);
				finRegisterHandler.setListener(this);
				finRegisterHandler.handle();
			} else {
				Trace.T("getNav");
				GetNavHandler finRegisterHandler = new GetNavHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrl(navAddress,clientVersion,mobile,language,currentRegionVersion);
				finRegisterHandler.handle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
	}

	public void loginAccount(String token, int Language, long currentRegionVersion, String channelID) {
		
		language = Language;
		mIDLogin = 3;
		// For token logon the token is stored in name, so onLoginOk later passes the token as the
		// name.
		name		= token;

		mChannelID = channelID;
		

		try {

			if (getNavOk) {
				Trace.T("name "+name);
				LoginAccountHandler finRegisterHandler = new LoginAccountHandler();
				finRegisterHandler.buildUrl(acpAddress,name,channelID,clientVersion,devId,language);
				finRegisterHandler.setListener(this);
				finRegisterHandler.handle();
			} else {
				Trace.T("getNav");
				GetNavHandler finRegisterHandler = new GetNavHandler();
				finRegisterHandler.setListener(this);
				finRegisterHandler.buildUrl(navAddress,clientVersion,mobile,language,currentRegionVersion);
				finRegisterHandler.handle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
	}

	/**
	 * Set by getNavOnly and never cleared. Once it is true, onGetNavOK stores the nav result but
	 * replays no pending call.
	 */
	private boolean mNavOnly = false;
	public void getNavOnly(String address, long currentRegionVersion) {
		Trace.T(address+" "+currentRegionVersion);
		
		try {
			mNavOnly = true;
			GetNavHandler finRegisterHandler = new GetNavHandler();
			finRegisterHandler.setListener(this);
			// This uses the caller's address instead of navAddress, along with the mobile last set
			// by setMobile or regAccountWithMB.
			finRegisterHandler.buildUrl(address,clientVersion,mobile,language,currentRegionVersion);
			finRegisterHandler.handle();
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
		
	}
	
	
	@Override
	public void onHandleFailed(String error) {

		if (mListener != null) {
			// The prefix shows which step failed: "1:" before any nav success and "2:" after it.
			// For example, a logon rejected after nav gives "2:4010". Clearing the listener means
			// only the first failure is delivered until setListener is called again.
			mListener.onRegisterFailed((getNavOk ? 2 : 1) + ":" + error);
			mListener = null;
		}
	}
	

	@Override
	public void onGetNavOK(String acpAdd, String imAdd, String focusAdd, GetNavHandler.GetNavInfo navInfo) {
		FinLog.e("login", "login getNav ok:" + System.currentTimeMillis());

		try {
			// The flag and domain are set before the replay, so the replayed entry point takes its
			// ACP branch and regAccountWithMB hashes this domain.
			getNavOk = true;
			domain = imAdd;
			ProfileWatcherWorker.navSetted();
		
			
			if (mNavOnly == true) {
				
				Trace.T("get nav only");
				return;
			}
			Trace.T("mIDLogin\t"+mIDLogin);
			if (mIDLogin == 0) {

				regAccount(mAESKey, mNonce, language, navInfo.currentRegionVersion, mChannelID);
				
			} else if (mIDLogin == 1){
				
				regAccountWithMB(name, pwd, mobile, identifyingCode, mChannelID, 
								language, navInfo.currentRegionVersion);
			} else if (mIDLogin == 2) {
				// The region version is sent only with a nav request, which cannot happen once
				// getNavOk is true, so the literal 1 has no effect.
				loginAccount(name, pwd, language, 1, mChannelID);
			} else if (mIDLogin == 3) {
				loginAccount(name, language, 1, mChannelID);
		
			} else {
				loginAccount(mIDLogin, mSignKey, mNonce, language, navInfo.currentRegionVersion, mChannelID);
			}

			// All regions are first marked not enabled, so afterwards only the non-empty ids in
			// currentRegions stay enabled. A null list leaves them all disabled.
			ActiveRegionDAO.updateNotEnabled(
					RCSAppContext.getInstance().getContext().getContentResolver());

			if (navInfo.currentRegions != null) {

				for(String regionId : navInfo.currentRegions) {
					
					if (regionId != null && regionId.length() > 0) {
						ActiveRegionDAO.updateEnabled(
							RCSAppContext.getInstance().getContext().getContentResolver(),regionId);
					}
				}
			}
			
		} catch (Exception e) {
			// An exception here or in the replay is only printed, and the listener is not told.
			e.printStackTrace();
		}

	}

	public int getLanguage(CommonSetting commonSetting) {

		return InternationalManager.getInstance().getLanguageCode();
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	@Override
	public void onRegAccountOK(long idLocal) {
		mListener.onRegAccountOK(idLocal);
	}
	

	@Override
	public void onLoginOK(long idSelf, String token, String domain, boolean isAllowCRMForcedPwd) {
		FinLog.e("login", "login getacp end:" + System.currentTimeMillis());
			// Adds the name and mobile held by this object to the server's values.
			mListener.onLoginOk(idSelf, token, domain,name,mobile,isAllowCRMForcedPwd);
	}
		
	public void ResetPwdByForget (String idCard, String newPwd) {
		try {
			// Nothing is sent, and no callback fires, until a nav reply has succeeded.
			if (getNavOk) {
				ResetPwdByForgetHandler finResetForgetHandler = new ResetPwdByForgetHandler();
				finResetForgetHandler.buildUrl(idCard,newPwd);
				finResetForgetHandler.setListener(this);
				finResetForgetHandler.handle();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			onHandleFailed(Integer.toString(4003));
		}
		
	}

}
