/*
 * Account binding screen that shows whether a phone number and a WeChat account are linked to the
 * signed-in user, and lets the user bind, change or unbind them. processLogic fetches the account
 * list, caches the phone number and the WeChat nickname and username through DJCacheUtil, and sets
 * wxFlag and phoneFlag. The click handler reads those flags to choose between starting a bind flow
 * and showing a change or unbind dialog. Phone binding runs in WebActivity under request code 4112
 * and ends in onActivityResult, which re-reads the accounts. WeChat binding sends an SDK auth
 * request and resumes in onBinded once the application-level listener list calls back with an
 * openId.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.util.DJToastUtil;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class BindAccountActivity extends BaseTopActivity implements IWXBindListener{
	private LinearLayout ll_wx_bind_show;
	private RelativeLayout		bind_phone_rl;
	private RelativeLayout		bind_wx_rl;
	private TextView			tv_phone_done;
	private TextView			tv_wx_done;
	private IWXAPI				wx_api;
	
	private boolean 			wxFlag = false;       //微信绑定状态:已绑定为true;未绑定为false
	private boolean 			phoneFlag=false;      //手机绑定状态:已绑定为true;未绑定为false；
	/**
	 * Set only when the first account query fails and never reset, so both rows answer with a wait
	 * toast until the screen is opened again.
	 */
	private boolean     netError = false; //是否网络错误
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_bind_account);
		
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.title_bind_account);
	}
	
	@Override
	protected void findView() {
		
		ll_wx_bind_show=(LinearLayout)findViewById(R.id.ll_wx_bind_show);
		bind_phone_rl = (RelativeLayout) findViewById(R.id.bind_phone_rl);
		bind_wx_rl = (RelativeLayout) findViewById(R.id.bind_wx_rl);
		tv_phone_done=(TextView)findViewById(R.id.tv_phone_done);
		tv_wx_done=(TextView)findViewById(R.id.tv_wx_done);
		
		
		tv_phone_done.setVisibility(View.GONE);
		tv_wx_done.setVisibility(View.GONE);
		//微信
		//是否使用微信登录
		if(!Configuration.isWXLoginSupport(mContext,R.string.regWeixin_switch)){   //如果不支持
			// With the WeChat switch off the whole WeChat section is hidden, and processLogic also
			// skips WECHAT entries, so wxFlag stays false.
			ll_wx_bind_show.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void processLogic() {
		
		// Created with the app id from Configuration; the click handler uses it for the install
		// and API-level check, and wxLogin uses it to send the auth request.
		wx_api = WXAPIFactory.createWXAPI(this,Configuration.getWeChat(mContext));   //微信
		
		ServiceFactory
			.getPersonService(mContext)
				.findAccounts(
						new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler){
					@Override
					public boolean onPreExecute() {
						progressShow(getResources().getString(R.string.processing_info_getting));
						return super.onPreExecute();
					}
					@Override
					public void onSuccess(List<MPersonAccount> personAccountLst) {
						// 分离绑定的账号类型
						for (int i = 0; i < personAccountLst.size(); i++) {
							
							/*****************微信******************/
							if(Configuration.isWXLoginSupport(mContext,R.string.regWeixin_switch)){
								// The first match caches the nickname shown in the unbind dialog
								// and the username that unBindWX sends; a later WECHAT entry
								// overwrites both unless the loop has already stopped.
								if (personAccountLst.get(i).getType().equals("WECHAT")){
									DJCacheUtil.keep("wx_name", personAccountLst.get(i).getNickName());
									DJCacheUtil.keep("wx_username", personAccountLst.get(i).getUsername());
									wxFlag = true;
									// The loop ends once both types have been seen, so entries
									// after that point are neither cached nor checked.
									if(wxFlag&&phoneFlag){
										break;
									}
								}else {
									wxFlag = wxFlag;
								}
							}
							/*****************微信******************/
							
							if (personAccountLst.get(i).getType().equals("PHONE")) {
								DJCacheUtil.keep("phone_num", personAccountLst.get(i).getUsername());
								phoneFlag = true;
								if(wxFlag&&phoneFlag){
									break;
								}
							}else{
								phoneFlag = phoneFlag;
							}
						}
						
						// The done labels are derived only from the flags after the loop; an empty
						// list leaves both flags false and both labels hidden.
						if(phoneFlag){
							tv_phone_done.setVisibility(View.VISIBLE);
						}else{
							tv_phone_done.setVisibility(View.GONE);
						}
						if(wxFlag){
							tv_wx_done.setVisibility(View.VISIBLE);
						}else {
							tv_wx_done.setVisibility(View.GONE);
						}
						
						super.onSuccess(personAccountLst);
					}

					@Override
					public void onHandleFinal() {
						progressHide();
						super.onHandleFinal();
					}

					@Override
					public void onError(AppException e) {
						super.onError(e);
						// The super call runs first so the shared errorHandler reports the
						// failure, then the flag blocks further bind attempts based on flags that
						// were never filled.
						netError = true;
					}
				});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		bind_phone_rl.setOnClickListener(this);
		bind_wx_rl.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()){
		case R.id.topbar_left:	// 返回键
			finish();
			break;
		case R.id.bind_phone_rl:	// 绑定手机
			if(netError){
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			
			if(!phoneFlag){
				// First-time binding happens on a web page whose URL gets the access token and
				// company ID appended as query parameters; request code 4112 routes the result to
				// onActivityResult.
				Intent intent = new Intent(mContext,WebActivity.class);
				intent.putExtra("category", 18);
				intent.putExtra("web_url", Configuration.getWebUrl(mContext,R.string.url_goToWeixinBindPhone)+ "access_token=" + DJCacheUtil.readToken()
						+ "&companyID=" + DJCacheUtil.readCommunityID());
				intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
				startActivityForResult(intent, 4112);
			}else{
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.bind_account_change_phone));
				// The dialog has a single item, so position 0 is always "change phone"; the title
				// shows the cached number in quotes.
				DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_phone_already_bind) + "\"" + DJCacheUtil.read("phone_num") + "\"", 
						items, getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener()	{
							@Override
							public void onDialogItemClick(int position){
								if (position == 0){
									 Intent intent = new Intent(mContext,WebActivity.class);
									 intent.putExtra("category", 18);
									 intent.putExtra("web_url", Configuration.getWebUrl(mContext,
											 R.string.url_goToChangePhone) + "access_token=" + DJCacheUtil.readToken());
									 intent.putExtra("title", getResources().getString(R.string.bind_account_phone));
									 startActivityForResult(intent, 4112);
								}
							}
						}, new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
						}
				});
			}
			break;
		case R.id.bind_wx_rl:		// 点击微信
			if(netError){
				ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
				return;
			}
			
			if(!wxFlag){
				/***************微信绑定*****************/
				if(wx_api.isWXAppInstalled() && wx_api.getWXAppSupportAPI() >= Build.MIN_SDK_INT){
					wxLogin();
				}else{
					DJToastUtil.showMessage(mContext,mContext.getResources().getString(R.string.bind_account_nonsupport_wechat));
				}
			}else{
				List<String> items = new ArrayList<String>();
				items.add(getResources().getString(R.string.bind_account_unbind));
				// Unbinding takes two steps: picking the single dialog item opens a confirm
				// dialog, and only its unbind button sends unBindWX with the cached wx_username.
				DialogUtil.showAlert(mContext, getResources().getString(R.string.bind_account_already_bind) + "\"" + DJCacheUtil.read("wx_name") + "\"", 
						items, getResources().getString(R.string.btn_cancel), new DialogUtil.OnDialogItemClickListener()	{
							@Override
							public void onDialogItemClick(int position){
								if(position == 0){
									DialogUtil.showAlert(BindAccountActivity.this.mContext, 
											BindAccountActivity.this.mContext.getResources().getString(R.string.prompt_bind_suggest), 
											BindAccountActivity.this.getResources().getString(R.string.btn_cancel),
											new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which){
											dialog.dismiss();
										}
									}, BindAccountActivity.this.getResources().getString(R.string.bind_account_unbind), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which){
											ServiceFactory.getWXLoginInfoService(mContext)
											.unBindWX(DJCacheUtil.read("wx_username"), 
													new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>(){
														@Override
														public boolean onPreExecute() {
															progressShow(getResources().getString(R.string.processing_account_unbinding));
															return super.onPreExecute();
														}
														
														@Override
														public void onSuccess(MReturnWXUser<WXUserInfo> data) {
															if (data.isSuccess()){
																ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_success));
																// Clearing wxLogined together with wxFlag and the
																// label keeps the cached login state in line with
																// the screen.
																DJCacheUtil.keepBoolean(mContext,"wxLogined", false);
																wxFlag = false;
																tv_wx_done.setVisibility(View.GONE);
																// When the returned message is exactly "0", the
																// unbind is followed by a full sign-out: push
																// removal, the login screen, the HTTP session
																// dropped, all cached data cleared, and then a basic
																// sync whose errors are swallowed.
																if(data.getMessage().equals("0")){
																	stopPushService();
																	Intent intent = new Intent(mContext,LoginActivity.class);
																	startActivity(intent);
																	HttpClientFactory.removeSession();
																	mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
																	BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>(){
																		@Override
																		public void onSuccess(MBasicTransInfo data) {
																			super.onSuccess(data);
																		}

																		@Override
																		public void onError(AppException e) {
																			return;
																		}
																	});
																}
															}else{
																ToastUtil.showMessage(mContext, getResources().getString(R.string.bind_account_unbind_failed));
															}
															super.onSuccess(data);
														}
														
														@Override
														public void onHandleFinal() {
															progressHide();
															super.onHandleFinal();
														}
													});
											// The confirm dialog closes as soon as the request is
											// queued; progress and results are reported by the
											// callback above.
											dialog.dismiss();
										}
									}, false);
								}
							}
						}, new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
						}
				});
			}
			break;
		}
	}
	
	/*微信登录*/
	private void wxLogin(){
		// The row stays disabled until onBinded, onCancel or onResume re-enables it, which blocks
		// a second auth request while WeChat is open; the activity registers itself so the
		// application can hand back the openId.
		bind_wx_rl.setEnabled(false);
		mApplication.getWxListeners().add(this);
		progressShow(getResources().getString(R.string.processing_binding),true);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The "bind" state tags this auth request, and scope snsapi_userinfo asks WeChat for
		// user-info access.
		req.state = "bind";
		wx_api.sendReq(req);
	}
	
	private void stopPushService(){//终止推送
		String userId = PushCacheManager.getInstance(mContext).getBDUserID();
		// Push removal is requested only when a device user id is cached; the result is just
		// logged.
		if(!StringUtil.isEmpty(userId)){
			ServiceFactory.getPushService(mContext).removePushDevice(userId, 
					new DataCallbackHandler<Void, Void, Void>(){	
						@Override
						public void onSuccess(Void data) {
							super.onSuccess(data);
							Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
						}
						@Override
						public void onError(AppException error) {
							super.onError(error);
						}
						
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4112){
			// A resultCode of 4112 from WebActivity counts as a successful bind and re-initialises
			// the QiYu user info when that feature is on and a token exists.
			if(resultCode == 4112){						//绑定成功
				if(Configuration.isSupport(mContext, R.string.QiYu_switch) && StringUtil.isNotEmpty(DJCacheUtil.readToken())){
					SyQiYuManager.mSyQiYuManager.initUserInfo();
				}
			}
			// Accounts are re-read after any return from the web page, including a cancel, because
			// the phone binding may have changed either way.
			ServiceFactory.getPersonService(mContext).findAccounts(
					new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler){
				@Override
				public void onSuccess(List<MPersonAccount> personAccountLst){
					// 分离绑定的账号类型
					tv_phone_done.setVisibility(View.GONE);
					// Resetting before the loop lets a removed phone show as unbound; only the
					// phone state is recomputed here, not the WeChat state.
					phoneFlag = false;
					for(int i = 0; i < personAccountLst.size(); i++){
						if(personAccountLst.get(i).getType().equals("PHONE")){
							DJCacheUtil.keep("phone_num", personAccountLst.get(i).getUsername());
							tv_phone_done.setVisibility(View.VISIBLE);
							phoneFlag = true;
						}
					}
					super.onSuccess(personAccountLst);
				}
				
				@Override
				public void onError(AppException e){
					super.onError(e);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageID(){
		return null;
	}
	
	/********************微信登录回调**********************/
	@Override
	public void onBinded(String openId) {
		bind_wx_rl.setEnabled(true);
		// An empty openId means no usable auth result, so nothing is sent; the row has already
		// been re-enabled above.
		if(StringUtil.isEmpty(openId)){
			return;
		}
		ServiceFactory.getWXLoginInfoService(mContext)
		.bindWX(openId, new DataCallbackHandler<Void, Void, MReturnObject>(){
			@Override
			public boolean onPreExecute() {
				progressShow(getResources().getString(R.string.processing_binding),true);
				return super.onPreExecute();
			}
			
			@Override
			public void onSuccess(MReturnObject mReturnObject) {
				if(mReturnObject.isSuccess()){
					if(StringUtil.isNotBlank(mReturnObject.getMessage())){
						// On success the server message carries the nickname, which is cached only
						// when non-blank, so an old cached name is kept otherwise.
						DJCacheUtil.keep("wx_name", mReturnObject.getMessage());
					}
					tv_wx_done.setVisibility(View.VISIBLE);
					progressHide();
					wxFlag = true;
					DJCacheUtil.keepBoolean(mContext,"wxLogined", true);
					// The accounts are fetched again only to cache the new WeChat username, which
					// a later unbind request needs.
					ServiceFactory.getPersonService(mContext).findAccounts(
							new DataCallbackHandler<Void, Void, List<MPersonAccount>>(errorHandler){
						@Override
						public void onSuccess(List<MPersonAccount> personAccountLst){
							for(MPersonAccount account : personAccountLst){
								if("WECHAT".equals(account.getType())){
									DJCacheUtil.keep("wx_username", account.getUsername());
								}
							}
							super.onSuccess(personAccountLst);
						}
					});
				}else{
					wxFlag = false;
					progressHide();
					// A failType of 0 selects one failure text; any other value selects the other.
					if(mReturnObject.getFailType()== 0){
						ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail2);
					}else{
						ToastUtil.showMessage(mContext, R.string.text_bind_wechat_fail);
					}
				}
				super.onSuccess(mReturnObject);
			}

			@Override
			public void onHandleFinal() {
				super.onHandleFinal();
				progressHide();
			}
		});
	}

	@Override
	public void onCancel() {
		progressHide();
		bind_wx_rl.setEnabled(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This also covers returning from WeChat without a callback: the progress is cleared and
		// the row can be tapped again.
		progressHide();
		bind_wx_rl.setEnabled(true);
	}
}
