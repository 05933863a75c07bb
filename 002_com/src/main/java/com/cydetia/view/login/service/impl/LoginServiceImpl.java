/*
 * Runs login-related operations on MAsyncTask instances bound to the caller's DataCallbackHandler,
 * each started with execute(). Most methods are one-line wrappers around a LoginProvider call
 * obtained from ProviderFactory. login does more: it authenticates through OAuth, fetches the
 * current person card, replaces the cached session, then refreshes the gesture-lock flags and
 * records the login device, and a failure in either of these last two steps does not fail the
 * login.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.tools.encrypt.AES02Util;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.cache.PersonCardKeeper;
import com.cydetia.view.security.LoginDeviceUtil;

import java.util.Map;

/**
 * 统一登录服务实现
 * 
 */
public class LoginServiceImpl extends BaseService implements LoginService {

	public LoginServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void login(final String userName, final String password, final String version, DataCallbackHandler<Void, Void, MPersonCard> dHandler) {
		MAsyncTask<Void, Void, MPersonCard> tasker = new MAsyncTask<Void, Void, MPersonCard>(dHandler) {
			@Override
			protected MPersonCard doBackground(Void... params) {
				try {
					// OAuth runs against the auth host from Configuration; an AppException from
					// this call or from personProvider.current reaches the outer catch below.
					String authHost = Configuration.getAuthHost(mContext);
					AccessToken token = ProviderFactory.getOauthProvider(mContext).oauth(userName, password, authHost);
					PersonProvider personProvider = ProviderFactory.getPersonProvider(mContext);
					String accessToken = token.getAccess_token();
					// The check needs a non-null application. Only the request to
					// personProvider.current uses the rebuilt token, while the AccessToken cached
					// below keeps the original. Example: a decrypted a|b|c splits into 3 parts and
					// parts[2], c, is encrypted again; with no '|' the whole string is the single
					// part.
					if (DJUtil.application() != null && AES02Util.isTokenOpenValidation(DJUtil.application().getApplicationContext())) {
						// 开启令牌校验时，取解密后令牌的最后一段重新加密
						String[] parts = AES02Util.decrypt02(accessToken, null, 1).split("\\|");
						accessToken = AES02Util.encrypt02(parts[parts.length - 1], null, 2);
					}
					MPersonCard result = personProvider.current(accessToken);
					// The previous current-session cache is cleared only after the person card has
					// been fetched, so a failed OAuth or person lookup leaves the old cached
					// session in place; the new token and card are stored next.
					DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeCurrent);
					DJCacheUtil.keepToken(mContext, token);
					PersonCardKeeper.keep(mContext, result);
					// Gesture flags are refreshed only when the OpenGestures feature is on; any
					// exception in this block, including a missing exist or open value failing to
					// unbox, is swallowed and leaves the cached flags as they were.
					if (Configuration.isSupport(mContext, R.string.OpenGestures)) {
						try {
							MReturnData mdata = ProviderFactory.getLoginProvider(mContext).getGestureStatus(DJCacheUtil.readPersonID());
							if (mdata != null && mdata.isSuccess()) {
								Map<String, Boolean> content = (Map<String, Boolean>) mdata.getContent();
								Boolean exist = content.get("exist");
								Boolean isopen = content.get("open");
								// lockPattern is stored as 1 only when the gesture both exists and
								// is open, and as 0 otherwise; for example, exist=true with
								// open=false gives 0, while the _lock_key flag below is still set
								// to true.
								if (exist && isopen) {
									CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 1);
								} else {
									CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
								}
								// The key is the person ID followed by _lock_key and holds the
								// exist flag alone.
								CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", exist);
							}
						} catch (Exception e) {

						}
					}
					// Only AppException is caught here; any other exception from recording the
					// device escapes to the task.
					try {
						LoginDeviceUtil.addLoginDevice(mContext);
					} catch (AppException e) {
						// 登录设备记录失败不影响登录
					}
					return result;
				} catch (AppException e) {
					// A 400 response is rethrown as ErrorCode.e9000 wrapping the original
					// exception; every other AppException is rethrown unchanged.
					if (e.getResponseCode() == 400) {
						throw new AppException(ErrorCode.e9000, e);
					} else {
						throw e;
					}
				}
			}
		};
		tasker.execute();
	}

	@Override
	public void logout(final DataCallbackHandler<Void, Void, Boolean> dHandler) {
	}

	/**
	 * Wraps LoginProvider.sendVcode in a background task and passes the provider's MReturnData
	 * back as is.
	 */
	@Override
	public void sendVcode(final String phone, DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> dHandler) {
		MAsyncTask<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> tasker = new MAsyncTask<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>>(dHandler) {
			@Override
			protected com.cydetia.mobile.esn.model.common.MReturnData<String> doBackground(Void... params) {
				Configuration.getAuthHost(mContext);
				return ProviderFactory.getLoginProvider(mContext).sendVcode(phone);
			}
		};
		tasker.execute();
	}

	@Override
	public void regByVcode(final String phone, final String vcode, DataCallbackHandler<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> dHandler) {
		MAsyncTask<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>> tasker = new MAsyncTask<Void, Void, com.cydetia.mobile.esn.model.common.MReturnData<String>>(dHandler) {
			@Override
			protected com.cydetia.mobile.esn.model.common.MReturnData<String> doBackground(Void... params) {
				Configuration.getAuthHost(mContext);
				return ProviderFactory.getLoginProvider(mContext).regByVcode(phone, vcode);
			}
		};
		tasker.execute();

	}

	/**
	 * The gesture methods from here on each forward their arguments to the matching LoginProvider
	 * call and hand back the raw MReturnData without checking isSuccess.
	 */
	@Override
	public void setGestureCode(final String personID, final String gestureCode, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).setGestureCode(personID, gestureCode);
				return result;
			}
		};
		tasker.execute();
	}

	@Override
	public void checkGestureCode(final String personID, final String gestureCode, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).checkGestureCode(personID, gestureCode);
				return result;
			}

		};
		tasker.execute();
	}

	/**
	 * Runs LoginProvider.getCurrentPersonPhoneNumber; unlike login, it neither reads nor writes
	 * any cache.
	 */
	@Override
	public void getCurrentPersonPhoneNumber(final String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).getCurrentPersonPhoneNumber(personID);
				return result;
			}

		};
		tasker.execute();
	}

	@Override
	public void getGestureStatus(final String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).getGestureStatus(personID);
				return result;
			}

		};
		tasker.execute();
	}

	@Override
	public void gestureClear(final String personID, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).gestureClear(personID);
				return result;
			}

		};
		tasker.execute();
	}

	@Override
	public void gestureOpen(final String personID, final String status, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				MReturnData result;
				result = ProviderFactory.getLoginProvider(mContext).gestureOpen(personID, status);
				return result;
			}

		};
		tasker.execute();
	}

	@Override
	public void sendImageVCode(final String phone, final String vCode, DataCallbackHandler<Void, Void, MReturnData<String>> dHandler) {
		MAsyncTask<Void, Void, MReturnData<String>> tasker = new MAsyncTask<Void, Void, MReturnData<String>>(dHandler) {
			@Override
			protected MReturnData<String> doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).sendImageVCode(phone, vCode);
			}
		};
		tasker.execute();
	}

	@Override
	public void informationForm(final String companyID, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {

				// If the isCollected flag for the current community ID is set, the task returns
				// null without sending a request, so the handler must accept a null result; for
				// example, community 42 reads the key isCollected42.
				if (DJCacheUtil.readBoolean(mContext, "isCollected" + DJCacheUtil.readCommunityID(), false)) {
					return null;
				}

				return ProviderFactory.getLoginProvider(mContext).informationForm(companyID);
			}
		};
		tasker.execute();
	}

	/**
	 * Forwards to LoginProvider.phoneVerify, whose URL comes from a string resource rather than
	 * from Configuration.
	 */
	@Override
	public void phoneVerify(final String phone, DataCallbackHandler<Void, Void, MReturnData> dHandler) {
		MAsyncTask<Void, Void, MReturnData> tasker = new MAsyncTask<Void, Void, MReturnData>(dHandler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				return ProviderFactory.getLoginProvider(mContext).phoneVerify(phone);
			}
		};
		tasker.execute();

	}
}
