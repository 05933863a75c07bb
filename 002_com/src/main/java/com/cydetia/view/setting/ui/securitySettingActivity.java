/*
 * Security settings screen: it shows the password-change and gesture-lock rows, turns the gesture
 * lock on or off on the server, and only opens LockSetupActivity after the user passes a password
 * or SMS-code check. findView hides rows according to configuration flags and starts fetching the
 * bound phone number, which is cached under "mobile_phone" and later decides whether the SMS
 * option is offered. A per-user cached int, keyed from the person ID and "lockPattern", holds 0 or
 * 1 and drives both the switch image and the visibility of the modify row. Each network step shows
 * a progress dialog and hides it when its request finishes.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.encrypt.AES02Util;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.util.DJToastUtil;

import java.util.ArrayList;
import java.util.List;

public class securitySettingActivity extends BaseTopActivity {
	
	/**
	 * 修改密码
	 */
	private RelativeLayout modify_password_rl;
	private LinearLayout lockPattern_ll;// 手势密码总布局
	/**
	 * 修改手势密码
	 */
	private RelativeLayout rl_modify_lockPattern;
	private View modify_lockPattern_rl_line;// 修改手势密码的横线

	private RelativeLayout lockPattern_rl;
	private ImageView lockPattern_switch_iv;// 手势开关
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_security_setting);
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.security_setting);
		modify_password_rl = (RelativeLayout) findViewById(R.id.modify_password_rl);
		rl_modify_lockPattern = (RelativeLayout) findViewById(R.id.rl_modify_lockPattern);
		
		lockPattern_rl = (RelativeLayout)findViewById(R.id.lockPattern_rl);
		lockPattern_ll = (LinearLayout)findViewById(R.id.lockPattern_ll);
		modify_lockPattern_rl_line =  findViewById(R.id.modify_lockPattern_rl_line);
		lockPattern_switch_iv = (ImageView)findViewById(R.id.lockPattern_switch_iv);
		
		// 处理定制化安全设置修改密码是否启用
		if (!Configuration.isCustomizationSupport(mContext, R.string.modipassword_switch)) {
			modify_password_rl.setVisibility(View.GONE);
		}
		// 判断手势密码支持
		if(!Configuration.isSupport(mContext, R.string.OpenGestures)){
			lockPattern_ll.setVisibility(View.GONE);
		}
		// Started here so the phone number is usually cached before the user opens the
		// verification menu; because the request is asynchronous, showDialog reads whatever value
		// is in the cache at that moment.
		getBindPhoneNumber();
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		modify_password_rl.setOnClickListener(this);
		lockPattern_switch_iv.setOnClickListener(this);
		rl_modify_lockPattern.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch(v.getId()){
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.modify_password_rl:
			// The web page opens only when the state is ExpStateNo; any other state shows the
			// not-logged-in hint. The URL is the configured "modify" address with the person ID
			// appended, so for ID 42 it ends in "?personID=42".
			if(Configuration.ExpState.ExpStateNo == Configuration.getMISEXP(mContext)){
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.putExtra("category", 3);
				intent.putExtra("title", getResources().getString(R.string.setting_change_password));
				intent.putExtra("web_url",
						Configuration.getWebUrl(mContext, R.string.modify) + "?personID=" + DJCacheUtil.readPersonID());
				startActivity(intent);
			}else{

				String message = getResources().getString(R.string.prompt_nologin);
				DJToastUtil.showHintToast(mContext, message);

			}
			break;
		case R.id.lockPattern_switch_iv:// 是否开启手势验证
			// Traced cases: if the cached status is 1, the modify row is hidden and gestureStatus
			// stays 0, so "0" is sent when the lock key flag is true. If the status is 0 and the
			// flag is false, the user is routed to verification with no server call. If the status
			// is 0 and the flag is true, the row is shown and "1" is sent.
			boolean flag =  CacheAppData.readBoolean(mContext,
            		DJCacheUtil.readPersonID() + "_lock_key",
					false);
			int selectedValue = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"lockPattern"), 0);
			int gestureStatus=0;
			if (selectedValue==1) {
				rl_modify_lockPattern.setVisibility(View.GONE);
				modify_lockPattern_rl_line.setVisibility(View.GONE);
			} else {
				if(flag == false){
					showDialog();
				}else{
					rl_modify_lockPattern.setVisibility(View.VISIBLE);
					modify_lockPattern_rl_line.setVisibility(View.VISIBLE);
				}
				gestureStatus = 1;
			}
			// The server is told only when the lock key flag is set. The switch image and cached
			// status change later, and only if that request succeeds.
			if(flag){
				setGestureStatus(String.valueOf(gestureStatus));
			}
			break;
		case R.id.rl_modify_lockPattern:// 修改手势密码
			showDialog();
			break;
		default:
			String message = getResources().getString(R.string.setting_unfulfilled);
			DJToastUtil.showMessage(mContext, message);
			break;
		}
	}

	@Override
	protected void processLogic() {
		// A missing entry reads as 0, so a user with nothing stored sees the switch off and the
		// modify row hidden.
		int gestureStatus = CacheAppData.readInt(mContext,StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"lockPattern"), 0);
		lockPattern_switch_iv.setSelected(gestureStatus==1);
		if (gestureStatus == 0) {
			rl_modify_lockPattern.setVisibility(View.GONE);
			modify_lockPattern_rl_line.setVisibility(View.GONE);
		} else {
			rl_modify_lockPattern.setVisibility(View.VISIBLE);
			modify_lockPattern_rl_line.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs every time the screen returns to the front, including after LockSetupActivity.
		// Without the lock key flag, the cached status is forced to 0 before processLogic redraws
		// the screen, so the switch cannot show on.
		boolean lock_flag = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID()+ "_lock_key", false);
		if(!lock_flag){
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"lockPattern"), 0);
		}
		processLogic();
	}
	
	/**
	 * 从服务器获取密码验证，验证成功跳转页面。
	 * @param di
	 * @param password
	 */
	private void checkPassword(final DialogInterface di, String password) {
		
		// Uses the cached login name together with the password typed into the dialog. The
		// password is passed to the OAuth provider as entered.
		final String personLoginID = CacheAppData.readUserName(mContext);
		new AsyncTask<Void, Void, AccessToken>() {

			@Override
			protected void onPreExecute() {
				// 验证请求中
				progressShow(
						mContext.getResources().getString(
								R.string.checking), false);
				super.onPreExecute();
			}

			@Override
			protected AccessToken doInBackground(Void... params) {

				try {
					// 接口认证
					String oauthUrl = Configuration.getAuthHost(mContext);
					// Any exception here is turned into null, which onPostExecute treats the same
					// as a wrong password.
					return ProviderFactory.getOauthProvider(mContext).oauth(personLoginID, password,
							oauthUrl);

				} catch (Exception e) {
					// 发生异常，认证失败
					return null;
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();

				// 消除请求中
				progressHide();
			}

			@Override
			protected void onPostExecute(AccessToken mToken) {
				progressHide();
				// Verification passes only when a token came back and its access_token is
				// non-empty. A token with an empty access_token counts as failure.
				if (mToken != null
						&& StringUtil.isNotEmpty(mToken
								.getAccess_token())) {
					// 认证成功，进入手势密码设置
					Intent intent = new Intent(mContext,LockSetupActivity.class);
					startActivity(intent);
				} else {
					//如果密码出错不退出界面。
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.password_error));
					// After a failure the password dialog is shown again, and its submit button
					// calls checkPassword recursively. The loop ends only on a successful check or
					// when the user cancels.
					DJDialogUtil.showAlert(
							mContext,
							mContext.getResources().getString(R.string.please_input_password),
							mContext.getResources().getString(R.string.please_input_password),
							mContext.getResources().getString(R.string.btn_cancel),
							new DJDialogUtil.OnClickListener() {
										
								@Override
								public void onClick(DialogInterface di,
										int which, String dataStr) {

									di.dismiss();
								}
							},
							mContext.getResources().getString(R.string.btn_submit),
							new DJDialogUtil.OnClickListener() {
										
								@Override
								public void onClick(DialogInterface di,
										int which, String dataStr) {
									//输入密码验证
									checkPassword(di, dataStr);
									// The dialog is dismissed right after the check starts; the
									// result arrives later in onPostExecute.
									di.dismiss();
								}
							},
							false, true);

				}
				
				super.onPostExecute(mToken);
			}
		}.execute();
	}
	
	/**
	 * 校验验证码
	 * @param di
	 * @param vCode
	 * @param title 系列标题。
	 * @param hint 输入框提示内容。
	 */
	private void checkPhoneCode(final DialogInterface di, String vCode, final String title, final String hint) {
		
		// 提交验证码校验请求
		String mobileParam= DJCacheUtil.read("mobile_phone");
		String vCodeParam = vCode;
		// When token validation is enabled, both the phone number and the code are encrypted with
		// encrypt02 before sending; otherwise they are sent as read.
		if(AES02Util.isTokenOpenValidation(mContext)){
			mobileParam = AES02Util.encrypt02(mobileParam, null, 0);
			vCodeParam = AES02Util.encrypt02(vCodeParam, null, 0);
		}
		// The phone number comes from the "mobile_phone" cache filled by getBindPhoneNumber, not
		// from the code dialog.
		ServiceFactory.getLoginService(mContext).regByVcode(mobileParam, vCodeParam,
				new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(
						errorHandler) {

					@Override
					public boolean onPreExecute() {
						// 校验提交中
						progressShow(
								mContext.getResources().getString(
										R.string.checking), false);
						return super.onPreExecute();
					}

					@Override
					public void onHandleFinal() {
						// 消除提交中
						progressHide();
					}

					@Override
					public void onSuccess(
							MReturnData<String> data) {
						super.onSuccess(data);

						if (data.isSuccess()) {// 成功
						
							Intent intent = new Intent(mContext,LockSetupActivity.class);
							startActivity(intent);
						} else {
							// A fail type of -1 means a wrong code: the code dialog reopens with
							// the same title and hint, and resubmitting calls checkPhoneCode
							// again. A fail type of -2 reports a phone error. Any other failure
							// shows the generic prompt.
							if(data.getFailType()==-1){
								ToastUtil.showMessage(mContext, getResources().getString(R.string.vCode_error));
								//验证码系列提示框
								DJDialogUtil.showAlert(
										mContext,
										title,
										hint,
										mContext.getResources().getString(R.string.btn_cancel),
										new DJDialogUtil.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface di,
													int which, String dataStr) {

												di.dismiss();
											}
										},
										mContext.getResources().getString(R.string.btn_submit),
										new DJDialogUtil.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface di,
													int which, String dataStr) {
												//输入验证码
												checkPhoneCode(di, dataStr, title, hint);
												di.dismiss();
											}
										},
										false);
							} else if(data.getFailType() == -2){
								ToastUtil.showMessage(mContext, getResources().getString(R.string.phone_error));
							} else {
								ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
							}

						}
					}
				});
	}
	
	/**
	 * 发送手机验证码
	 * @param phone
	 */
	private void sendVCode(final String phone){
		
		// The progress dialog is shown before the request starts and is hidden in onHandleFinal,
		// whatever the outcome.
		progressShow(
				mContext.getResources().getString(
						R.string.checking), false);
		
		// The prompt title is formatted with the phone number, and the same title and hint are
		// passed down so a retry dialog in checkPhoneCode looks identical.
		final String title = mContext.getResources().getString(R.string.verification_code_prompt, phone);
		
		final String hint = mContext.getResources().getString(R.string.please_input_verification_code);
		
		ServiceFactory.getLoginService(mContext).sendVcode(phone,
				new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(
						errorHandler) {
					
					@Override
					public void onSuccess(
							MReturnData<String> data) {
						super.onSuccess(data);
						
						// The code-entry dialog is offered only after the server confirms the code
						// was sent. On failure the server's own message is shown if it has one,
						// otherwise the generic failure text.
						if (data.isSuccess()) {// 成功
							
							//验证码系列提示框
							DJDialogUtil.showAlert(
									mContext,
									title,
									hint,
									mContext.getResources().getString(R.string.btn_cancel),
									new DJDialogUtil.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface di,
												int which, String dataStr) {
											
											di.dismiss();
										}
									},
									mContext.getResources().getString(R.string.btn_submit),
									new DJDialogUtil.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface di,
												int which, String dataStr) {
											//输入验证码
											checkPhoneCode(di, dataStr, title, hint);
											di.dismiss();
										}
									},
									false);
						} else {
							
							String content = data.getContent();
							if(StringUtil.isNotEmpty(content)){
								ToastUtil.showMessage(mContext, content);
							} else {
								ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
							}
						}
					}
					
					@Override
					public void onHandleFinal() {
						progressHide();
					}
					
					// Shows the generic failure toast after the base handler has processed the
					// error.
					@Override
					public void onError(AppException e) {
						super.onError(e);
						ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
					}
				});
	}
	
	/**
	 * 得到当前用户的绑定手机号
	 */
	public void getBindPhoneNumber() {
		ServiceFactory.getLoginService(mContext).getCurrentPersonPhoneNumber(
				DJCacheUtil.readPersonID(),
				new DefaultDataCallbackHandler<Void, Void, MReturnData>(
						errorHandler) {
					@Override
					public void onSuccess(MReturnData data) {
						super.onSuccess(data);
						// Only a successful reply updates the cache, so after a failure any
						// earlier cached number stays in use.
						if (data != null) {
							if (data.isSuccess()) {
								// 当前用户有绑定手机号，缓存下来。
								Object object = data.getContent();
								// The reply content is cast to String, so the cached value is
								// exactly the content the server returned.
								DJCacheUtil.keep("mobile_phone", (String) object);
							}
						}
					}
				});
	}
	
	/**
	 * 修改手势密码对话框
	 */
	private void showDialog() {
		boolean isWxLogin = CacheAppData.readBoolean(mContext, "isWxLogin",
				false);

		// A WeChat login with no cached phone number skips verification and goes straight to lock
		// setup.
		if (isWxLogin && StringUtil.isEmpty(DJCacheUtil.read("mobile_phone"))) {// 微信登录并且没有绑定手机号，直接进入下一步。
			Intent intent = new Intent(mContext, LockSetupActivity.class);
			startActivity(intent);
		} else {
			// The list order matters, because onDialogItemClick switches on position: 0 is
			// password and 1 is SMS. The SMS entry is added only when a phone number is cached, so
			// position 1 can only be chosen in that case.
			List<String> items = new ArrayList<String>();
			items.add(mContext.getResources().getString(R.string.password_verification));
			if (StringUtil.isNotEmpty(DJCacheUtil.read("mobile_phone"))) {
				items.add(mContext.getResources().getString(R.string.sms_verification));
			}
			DialogUtil.showAlert(
					mContext,
					mContext.getResources().getString(R.string.modify_lockPattern_prompt),
					items,
					mContext.getString(R.string.btn_cancel),
					new DialogUtil.OnDialogItemClickListener() {
						@Override
						public void onDialogItemClick(int position) {
							switch (position) {
							case 0:
								//输入密码更改手势密码
								DJDialogUtil.showAlert(
										mContext,
										mContext.getResources().getString(R.string.please_input_password),
										mContext.getResources().getString(R.string.please_input_password),
										mContext.getResources().getString(R.string.btn_cancel),
										new DJDialogUtil.OnClickListener() {
													
											@Override
											public void onClick(DialogInterface di,
													int which, String dataStr) {

												di.dismiss();
											}
										},
										mContext.getResources().getString(R.string.btn_submit),
										new DJDialogUtil.OnClickListener() {
													
											@Override
											public void onClick(DialogInterface di,
													int which, String dataStr) {
												//输入密码验证
												checkPassword(di, dataStr);
												di.dismiss();
											}
										},
										false, true);
								break;
							case 1:
								//验证码更改手势密码
								String mobilePhone = DJCacheUtil.read("mobile_phone");
								
								// Uses the cached number read here; the same number is read again
								// from the cache in checkPhoneCode when the code is submitted.
								sendVCode(mobilePhone);
								
								break;
							default:
								break;
							}
						}
					}, null);
		}
	}
	

	private void setGestureStatus(final String status){
		// The progress dialog is opened with no message, so its text view is hidden to leave just
		// the spinner.
		ProgressLoading.progressShow(securitySettingActivity.this,null, false);
		if (ProgressLoading.progressDialog != null) {
			ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);
		}
		ServiceFactory.getLoginService(mContext).gestureOpen(DJCacheUtil.readPersonID(),status,
				new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
					@Override
					public void onSuccess(MReturnData data) {
						if (data != null) {
							if (data.isSuccess()) {
								// A status of "1" selects the switch and "0" clears it. The cache
								// is written with the same value, so processLogic draws the same
								// state on the next resume. A failed reply changes neither the
								// switch nor the cache.
								lockPattern_switch_iv.setSelected(Integer.valueOf(status)==1);
								CacheAppData.keepInt(securitySettingActivity.this.mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(),"lockPattern"), Integer.valueOf(status));
								
							}
						}
						super.onSuccess(data);
					}
					
					@Override
					public void onHandleFinal() {
						// Hides the progress dialog whether the request succeeded or failed.
						progressHide();
					}
				});
	}

	@Override
	public String getPageID() {
		return null;
	}
}
