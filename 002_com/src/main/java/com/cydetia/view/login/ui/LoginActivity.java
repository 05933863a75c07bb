/*
 * Runs the sign-in screen. It reads a user name and either a password or an SMS code, signs in
 * through the login service and caches the credentials. It then routes to gesture-lock setup, a
 * community join, the community picker or the main screen. Other entry paths feed the same
 * processLogin/toLogin chain: WeChat authorization whose code is traded for stored credentials,
 * credentials returned by registration, QR scanning or phone binding, and an automatic login when
 * started with from=2 and both credentials. loadLayout must run before findView, because it
 * creates mHandler and reads enterType, which findView and the InputHandler use.
 */
package com.cydetia.view.login.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.encrypt.AES02Util;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.PasswordUtil;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.other.widget.ResizeLayout;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * Also serves as the WeChat bind listener (onBinded, onCancel) and as the QR scan filter
 * (processScanResult) that the scan button registers with the application before opening the
 * scanner.
 */
public class LoginActivity extends BaseTopActivity implements IWXBindListener, IProcessScanListener {

	private EditText user_name;
	private EditText user_password;
	private InputMethodManager inputManager;
	private View login;
	// the logo
	private View logo_small;
	private RelativeLayout logo_big;
	private RelativeLayout input_rl;
	private View nosubmit;
	private View scan_submit;
	private TextView register;
	private TextView forget;
	private View register_line;
	// security bottom
	private RelativeLayout bottom;
	private TextView forget2;

	// wechat login
	private IWXAPI wx_api;
	private View wx_login_line;
	private RelativeLayout wx_login;

	private ImageView text_clear;
	private ImageView text_view;
	private TrackBackGroundButton vcode_view;
	/**
	 * Seconds left on the SMS-code button; sendImageVCode sets it to 60 and each VCODE_COUNT_DOWN
	 * message lowers it by one.
	 */
	private int count;
	/**
	 * These message codes share one handler switch with MSG_RESIZE, so they must stay distinct
	 * from 1 and from each other.
	 */
	private static final int VCODE_COUNT_DOWN = 101;
	private static final int WXLOGIN_COUNT_DOWN = 102;
	
	private ImageView login_switch_iv;
	private TextView login_switch_tv;
	private RelativeLayout login_switch_rl;
	/**
	 * Selected state of the switch icon, flipped on each tap together with login_switch.
	 */
	private boolean isOpen;
	private InputHandler mHandler;
	// handler the resize message
	private static final int MSG_RESIZE = 1;
	
	/**
	 * Carried in Message.arg1 of MSG_RESIZE; the handler treats any value other than BIGGER as the
	 * keyboard-shown case.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;

	/**
	 * Compared with getFailType() after SMS-code login to choose the error toast; any other fail
	 * type gets the generic failure message.
	 */
	private static final int INVALIDUSER = -2;
	private static final int ERRORCODE = -1;

	private ResizeLayout resize_layout;
	/** 登录方式 */
	private int enterType;
	/** 来源 */ 
	private int mFrom;

	/**
	 * Last values read from the two inputs on a login or code-button tap; sendVcode,
	 * sendImageVCode and showDialogImageVCode send userName as the phone number, so the code
	 * button must set it first.
	 */
	private String userName;
	private String userPassword;
	/**
	 * Prefill values taken from the launching intent; mUsername falls back to the cached user name
	 * and is read again from cache when WeChat login is tapped.
	 */
	private String mUsername;
	private String mPassword;
	/**
	 * Community requested by the intent; when empty, password login uses the cached
	 * enterCommunityID instead.
	 */
	private String mCommunityID;
	/**
	 * When true, a person without a community skips the category picker and doEnterCommunity is
	 * told to finish by going to the main activity.
	 */
	private boolean needAdd;

	/**
	 * Toggled by the eye icon; true shows the password as plain text.
	 */
	private boolean isPasswordView = false;
	private String mCommunityName;

	/**
	 * When true, password login sends no community ID at all, whatever mCommunityID or the cache
	 * hold.
	 */
	private boolean fromChoose;

	/**
	 * Set by wxLogin so that onStart can drop the waiting dialog when the user comes back from
	 * WeChat.
	 */
	private boolean isWXLoginIng = false;
	/**
	 * One-second ticks of the WeChat timeout; wxLogin resets it to 0 and the attempt is reported
	 * failed at 20.
	 */
	private int wxcount;
	/**
	 * State sent with the WeChat request; onBinded ignores codes while it is empty and onCancel
	 * empties it, so a code arriving after a cancel is dropped.
	 */
	private String wxLoginParam;
	/**
	 * 0 means password login and 1 means SMS-code login; loginSwitch treats any value other than 1
	 * as password mode, and processLogin takes the code path only for exactly 1.
	 */
	private int login_switch = 0;
	/**
	 * Set from the cached baseColor in loadLayout; true renders the whole window in grayscale.
	 */
	private boolean isSpecial = false;
	private LoginProtocolView loginProtocolView;

	/** 是否已经访问过该页 */
	private boolean visited;

	/**
	 * Back is handled on key release and sent to the double-press exit logic; returning true keeps
	 * the default key handling from running as well.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Time of the last back press that only showed the toast; it starts at 0, so the first press
	 * never exits.
	 */
	private long firstPressedTime;

	@Override
	public void onBackPressed() {
		// Example: presses at t and t+1500 ms exit the whole app, while a second press at t+2500
		// ms only shows the toast again and restarts the 2000 ms window from that time.
		if (System.currentTimeMillis() - firstPressedTime < 2000) {
			super.onBackPressed();
			// 退出app
			BaseApplication.mApplication.exitApp();
		} else {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			firstPressedTime = System.currentTimeMillis();
		}
	}

	/**
	 * Created in loadLayout with no looper argument, so it runs on the looper of the thread that
	 * built it. It handles the keyboard-driven layout switch, the SMS-code countdown and the
	 * WeChat timeout, and after every message it reapplies the trial-button rule below the switch.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// layout bigger, keyboard hidden
				if (msg.arg1 == BIGGER) {
					logo_small.setVisibility(View.GONE);
					logo_big.setVisibility(View.VISIBLE);

					bottom.setVisibility(View.VISIBLE);

					// When password change is supported, the inline forget link is shown only
					// while the keyboard is up and the bottom area is hidden.
					if (Configuration.isSupport(mContext,
							R.string.modipassword_switch)) {
						forget.setVisibility(View.GONE);
					}

				}
				// layout smaller, keyboard shown
				else {

					logo_big.setVisibility(View.GONE);
					logo_small.setVisibility(View.VISIBLE);

					// With enterType 0 the trial button is also hidden while the keyboard is up.
					if (enterType == 0) {
						nosubmit.setVisibility(View.GONE);
					}

					bottom.setVisibility(View.GONE);

					if (Configuration.isSupport(mContext,
							R.string.modipassword_switch)) {
						forget.setVisibility(View.VISIBLE);
					}

				}
				break;
			case VCODE_COUNT_DOWN:
				// Countdown trace: starting from count 60, the first message shows 59 and
				// schedules the next one a second later. After 60 messages count reaches 0, the
				// button is enabled again and shows its normal label.
				vcode_view.setEnabled(false);
				count--;
				if (count <= 0) {
					vcode_view.setEnabled(true);
					vcode_view.getRightText().setText(
							mContext.getResources().getString(
									R.string.login_vcode));
					mHandler.removeMessages(VCODE_COUNT_DOWN);
				} else {
					vcode_view
							.getRightText()
							.setText(
									count
											+ mContext
													.getResources()
													.getString(
															R.string.login_vcode_count));
					// Each tick reschedules itself one second later, so the chain runs until count
					// reaches 0 or sendVcode's failure paths remove the pending message.
					mHandler.sendEmptyMessageDelayed(VCODE_COUNT_DOWN, 1000);
				}
				break;
			case WXLOGIN_COUNT_DOWN:
				// wxLogin posts the first tick at once and each later tick comes a second after
				// the previous one, so the 20th tick, about 19 seconds in, stops the wait and
				// offers a retry.
				wxcount++;
				if (wxcount >= 20) {
					mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
					// hide waiting
					progressHide();
					DialogUtil.showAlert(
							mContext,
							mContext.getResources().getString(
									R.string.login_wechat_failed),
							null,
							null,
							mContext.getResources().getString(
									R.string.btn_try_again),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Retrying goes back through wxLogin, which resets wxcount and
									// starts a new timeout chain.
									wxLogin();
								}
							}, true);
				} else {
					mHandler.sendEmptyMessageDelayed(WXLOGIN_COUNT_DOWN, 1000);
				}
				break;
			default:
				break;
			}

			// Runs after every message, countdown ticks included: in customized builds or any
			// enterType other than 0, the trial button is hidden unless the tiyan switch is
			// supported.
			if (Configuration.isCustomization(mContext)
					|| enterType != 0) {
				if (!Configuration.isCustomizationSupport(mContext,
						R.string.tiyan_switch)) {
					nosubmit.setVisibility(View.GONE);
				}
			}

			super.handleMessage(msg);
		}
	}

	@Override
	protected void loadLayout() {

		// FLAG_SECURE keeps this window, with its credential fields, out of screenshots and off
		// non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_login);

		// The handler must exist before setListener and the countdowns post messages to it.
		mHandler = new InputHandler();
		// we don't allow the login activity to back by swipe
		setSwipeBackEnable(false);

		// Defaults to -1; the value 2 triggers auto-login in processLogic and forwards share data
		// once login succeeds.
		mFrom = getIntent().getIntExtra("from", -1);

		// 登录方式
		enterType = CacheAppData.readInt(mContext,
				"mobile.enter.type", 0);

		fromChoose = getIntent().getBooleanExtra("fromChoose", false);

		topbarView.setTitle(mContext.getResources()
				.getString(R.string.btn_login));

		topbarView.setLeftImage(R.drawable.button_back);

		// With enterType 0 the top bar, and with it the back arrow, is hidden.
		if (enterType == 0) {
			topbarView.setVisibility(View.GONE);
		}

		// start gesture
		// 开启手势，从锁页跳转过来
		if (Configuration.isSupport(mContext, R.string.OpenGestures)
				|| Configuration.isSupport(mContext,
						R.string.WhetherEveryTimeLogin)) {
			// These flags only matter when gestures or login-every-time are supported; the extra
			// key is read as spelled, formGesture.
			boolean fromGesture = getIntent().getBooleanExtra("formGesture",
					false);
			boolean Gesture5Error = getIntent().getBooleanExtra(
					"Gesture5Error", false);

			boolean WhetherEveryTimeLogin = getIntent().getBooleanExtra(
					"WhetherEveryTimeLogin", false);

			// If gesture lock error 5 times, then hide topbar view
			if (fromGesture) {
				if (Gesture5Error) {
					topbarView.setVisibility(View.GONE);
				} else {
					topbarView.setVisibility(View.VISIBLE);
				}
			} else if (WhetherEveryTimeLogin) {
				topbarView.setVisibility(View.GONE);
			}
		}
		// end gesture
		if ("0".equals(sp.getString("baseColor", "")))
			isSpecial = false;
		else if ("1".equals(sp.getString("baseColor", "")))
			isSpecial = true;
		// A saturation of 0 strips all colour and 1 leaves colours as they are. Setting the
		// filtered paint on a hardware layer of the decor view applies it to every child view.
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(isSpecial ? 0 : 1);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
	}

	@Override
	protected void findView() {

		 resize_layout = (ResizeLayout) findViewById(R.id.resize_layout);

		user_name = (EditText) findViewById(R.id.user_name);
		user_password = (EditText) findViewById(R.id.user_password);

		login = findViewById(R.id.login);
		logo_small = findViewById(R.id.activity_login_logo_small);
		logo_big = (RelativeLayout) findViewById(R.id.activity_login_logo_big);

		input_rl = (RelativeLayout) findViewById(R.id.input_rl);

		nosubmit = findViewById(R.id.nosubmit);

		scan_submit = findViewById(R.id.scan_submit);

		// For any enterType other than 0, the scan button is hidden and the v_null view is shown
		// in its place.
		if (enterType != 0) {

			if (!Configuration.isCustomizationSupport(mContext,
					R.string.tiyan_switch)) {
				nosubmit.setVisibility(View.GONE);
			}
			scan_submit.setVisibility(View.GONE);
			findViewById(R.id.v_null).setVisibility(View.VISIBLE);
		}

		register = (TextView) findViewById(R.id.register);
		forget = (TextView) findViewById(R.id.forget);

		register_line = findViewById(R.id.register_line);

		bottom = (RelativeLayout) findViewById(com.ralmetra.R.id.bottom);

		forget2 = (TextView) findViewById(R.id.forget2);

		// wechat login
		wx_login_line = findViewById(R.id.wx_login_line);
		wx_login = (RelativeLayout) findViewById(R.id.wx_login);

		text_clear = (ImageView) findViewById(R.id.text_clear);
		text_view = (ImageView) findViewById(R.id.text_view);
		vcode_view = (TrackBackGroundButton) findViewById(R.id.vcode_view);

		// Kept for the background tap, which hides the keyboard through user_name's window token.
		inputManager = (InputMethodManager) user_name.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// login switch
		login_switch_iv = (ImageView) findViewById(R.id.login_switch_iv);
		login_switch_tv = (TextView) findViewById(R.id.login_switch_tv);

		login_switch_rl = (RelativeLayout) findViewById(R.id.login_switch_rl);

		// not support , not show
		if (!Configuration.isCustomizationSupport(mContext,
				R.string.register_switch)) {

			// Registration needs the register switch; otherwise both the link and its divider line
			// are removed.
			register.setVisibility(View.GONE);
			register_line.setVisibility(View.GONE);

		}

		// The WeChat entry and its divider are hidden when the build does not support WeChat
		// registration.
		if (!Configuration.isWXLoginSupport(mContext,
				R.string.regWeixin_switch)) {
			wx_login.setVisibility(View.GONE);
			wx_login_line.setVisibility(View.GONE);
		}

		// QR login shows only when supported and enterType is 0; the same rule was partly applied
		// above.
		if (!Configuration.isQRLoginSupport(mContext,
				R.string.qrcode_login_switch) || enterType != 0) {
			scan_submit.setVisibility(View.GONE);
		}

		if (!Configuration
				.isSupport(mContext, R.string.modipassword_switch)) {
			forget.setVisibility(View.GONE);
			forget2.setVisibility(View.GONE);
		}

		// Whatever the checks above decided, the trial button ends hidden at this point.
		nosubmit.setVisibility(View.GONE);

		// multi login way
		if (Configuration.isSelectLoginSupport(mContext,
				R.string.multi_login_way)) {
			// With several login methods, the switch row is shown and the login button gets 20 dp
			// side margins.
			login_switch_rl.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) login
					.getLayoutParams();
			lps.setMargins(PhoneUtil.dip2px(mContext, 20), 0,

			PhoneUtil.dip2px(mContext, 20), 0);
			login.setLayoutParams(lps);
		}
		this.showLoginProtocol();
	}

	/**
	 * Binds the agreement view. onGrant colours and enables each visible button. onDeny greys and
	 * disables the trial and scan buttons but leaves the login button usable, and onClickEvent
	 * then refuses the login tap while the state is DENY.
	 */
	private void showLoginProtocol() {
		/** 设置协议view */
		loginProtocolView = (LoginProtocolView) findViewById(R.id.login_protocol);
		loginProtocolView
				.signUp(new LoginProtocolView.OnProtocolStateChangeListener() {
					@Override
					public void onGrant() {
						// 设置button可以用
						if (login.getVisibility() == View.VISIBLE) {
							login.setBackgroundColor(getResources()
									.getColor(R.color.color_00ace6));
							login.setEnabled(true);
						}
						if (nosubmit.getVisibility() == View.VISIBLE) {
							nosubmit.setBackgroundColor(getResources()
									.getColor(R.color.color_ffa414));
							nosubmit.setEnabled(true);
						}

						if (scan_submit.getVisibility() == View.VISIBLE) {
							scan_submit.setBackgroundColor(getResources()
									.getColor(R.color.color_ffa414));
							scan_submit.setEnabled(true);
						}
					}

					@Override
					public void onDeny() {
						// 设置button不能用
						if (login.getVisibility() == View.VISIBLE) {
							login.setBackgroundColor(getResources().getColor(
									R.color.color_00ace6));
						}
						if (nosubmit.getVisibility() == View.VISIBLE) {
							nosubmit.setEnabled(false);
							nosubmit.setBackgroundColor(getResources()
									.getColor(R.color.color_a7a7a7));
						}
						if (scan_submit.getVisibility() == View.VISIBLE) {
							scan_submit.setEnabled(false);
							scan_submit
									.setBackgroundColor(getResources()
											.getColor(R.color.color_a7a7a7));
						}
					}
				});
	}

	@Override
	protected void setListener() {
		// if keyboard is show up
		resize_layout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int x, int y, int w, int h) {
						// The first branch posts SMALLER as soon as y < h. The second posts
						// mStatus only when y exceeds h by more than the softkey_valve dimension.
						// Example: y=800, h=500 and a valve of 100 give mStatus BIGGER, and since
						// 300 > 100 a BIGGER message is posted.
						int mStatus = SMALLER;
						if (y < h) {
							// smaller
							mStatus = SMALLER;
							Message message = new Message();
							message.what = MSG_RESIZE;
							message.arg1 = SMALLER;
							mHandler.sendMessage(message);
						} else {
							// bigger
							mStatus = BIGGER;
						}

						// softkey keyboard
						if ((y - h) > getResources().getDimension(R.dimen.softkey_valve)) {
							Message message = new Message();
							message.what = MSG_RESIZE;
							message.arg1 = mStatus;
							mHandler.sendMessage(message);
						}
					}
				});

		// Each tappable view uses this activity as its click listener, and onClickEvent switches
		// on the view ID.
		topbarView.setLeftClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		forget.setOnClickListener(this);
		forget2.setOnClickListener(this);
		wx_login.setOnClickListener(this);
		nosubmit.setOnClickListener(this);
		scan_submit.setOnClickListener(this);

		resize_layout.setOnClickListener(this);
		text_clear.setOnClickListener(this);
		text_view.setOnClickListener(this);
		login_switch_iv.setOnClickListener(this);

		user_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The clear icon shows only while the user name field has text.
			@Override
			public void afterTextChanged(Editable s) {
				if ("".equals(s.toString())) {
					text_clear.setVisibility(View.GONE);
				} else {
					text_clear.setVisibility(View.VISIBLE);
				}
			}
		});

		user_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The eye icon follows the password field only in password mode; in SMS-code mode
				// loginSwitch and the switch tap control it instead.
				if (login_switch == 0) {
					if ("".equals(s.toString())) {
						text_view.setVisibility(View.GONE);
					} else {
						text_view.setVisibility(View.VISIBLE);
					}
				}
			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.topbar_left:
			finish();

			break;

		case R.id.login:
			// Checks run in this order, each ending the tap on failure: empty fields, password
			// strength (password mode only), network, then agreement state.
			userName = user_name.getText().toString();
			userPassword = user_password.getText().toString();

			// whether name and password null
			if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(userPassword)) {
				DJToastUtil.showMessage(
						mContext,
						getResources().getString(
								R.string.login_not_null));
				return;
			}

			// A complexity score of 2 or less blocks the login and asks the user to reset the
			// password first; SMS codes are not checked.
			if (PasswordUtil.passwordComplexity(userPassword) <= 2
					&& login_switch == 0) {
				DJDialogUtil.showAlert(this,
						getString(R.string.alert_title_propmpt),
						"密码过于简单，请在下方 \"忘记密码\" 处更改后再登录", null, null, "确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}, false);
				return;
			}

			if (!NetUtil.hasNetwork(mContext)) {
				DJToastUtil.showMessage(mContext, getResources()
						.getString(R.string.login_check_net));
				return;
			}

			if (loginProtocolView.getState().equals(LoginProtocolView.State.DENY)) {
				showShortToast("请先同意隐私协议");
				return;
			}
			// wxFlag false means processLogin may take the SMS-code path when login_switch is 1.
			processLogin(userName, userPassword, false);

			break;

		case R.id.forget2:
		case R.id.forget:
			forgetPassword();
			break;

		case R.id.register:
			// Opens registration with request code 1; onActivityResult fills the fields from the
			// returned username and password and logs in when both are present.
			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 1);
			intent.putExtra("title",
					getResources().getString(R.string.btn_reg_new));

			String customID = Configuration.getCustomID(mContext);

			// A non-blank custom ID is added as the first query parameter of the register URL.
			if (StringUtil.isBlank(customID)) {
				intent.putExtra("web_url",
						Configuration.getWebUrl(mContext, R.string.register));
			} else {
				intent.putExtra("web_url",
						Configuration.getWebUrl(mContext, R.string.register)
								+ "?customID=" + customID);
			}

			startActivityForResult(intent, 1);
			break;

		case R.id.nosubmit:
			intent = new Intent(mContext, WebActivity.class);

			// 小区模板
			if (Configuration.isCustomization(mContext)) {
				intent.putExtra("title", mContext.getResources().getString(
						R.string.title_community_template));
				intent.putExtra("category", 17);
				intent.putExtra("web_url",
						Configuration.getProductTemplateList(mContext));
			}
			// 体验模板
			else {
				intent.putExtra("category", 21);
				intent.putExtra("web_url", "https://www.demo-portal.example");
			}

			mContext.startActivity(intent);

			break;

		case R.id.wx_login:
			// 没有安装微信客户端
			if (!(wx_api.isWXAppInstalled() && wx_api
					.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)) {
				DJToastUtil.showMessage(mContext, getResources().getString(
						R.string.login_nonsupport_wechat));
				return;
			}

			// A prompt appears only when a user name is cached and WeChat login was never used;
			// confirming stores wxLogined, so later taps go straight to wxLogin.
			boolean wxLogined = cacheApp.readBoolean(mContext,
					"wxLogined", false);
			mUsername = CacheAppData.readUserName(mContext);
			if (StringUtil.isEmpty(mUsername) || wxLogined) {
				wxLogin();
			} else {

				DialogUtil.showAlert(
						mContext,
						getResources().getString(
								R.string.prompt_login_wechat),
						getResources().getString(R.string.login_return_login),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						},

						getResources().getString(R.string.btn_login_wechat),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								wxLogin();
								cacheApp.keepBoolean(mContext,
										"wxLogined", true);
								dialog.dismiss();
							}
						}, true);
			}
			break;

		case R.id.scan_submit:
			// The scan listener is set before the scanner starts so that processScanResult can
			// filter the command; results come back with request code 2001.
			intent = new Intent(LoginActivity.this, QrcodeScanActivity.class);
			mApplication.setScanListener(this);
			startActivityForResult(intent, 2001);
			break;

		case R.id.resize_layout:
			// Tapping the background hides the soft keyboard.
			inputManager.hideSoftInputFromWindow(user_name.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.text_clear:
			// Clearing the user name also clears the password.
			user_name.setText("");
			user_password.setText("");
			break;
		case R.id.text_view:
			isPasswordView = !isPasswordView;
			if (isPasswordView) {
				user_password
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				text_view.setImageResource(R.drawable.text_pressed);
			} else {
				user_password
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				text_view.setImageResource(R.drawable.text_normal);
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// text.
			user_password.setSelection(user_password.getEditableText()
					.length());
			break;
		case R.id.vcode_view:

			userName = user_name.getText().toString();
			userPassword = user_password.getText().toString();

			// Example: 13 digits or an 11-character value containing a letter shows the phone
			// hint; only an 11-digit value opens the image-code dialog.
			if (StringUtil.isEmpty(userName) || (userName.length() != 11)
					|| !TextUtils.isDigitsOnly(userName)) {
				DJToastUtil.showMessage(mContext, getResources().getString(
						R.string.hint_input_phone));
				return;
			} else {
				showDialogImageVCode();
			}

			break;
		case R.id.login_switch_iv:
			// Flips between the two modes; login_switch_tv is not changed here, only in
			// processLogic.
			isOpen = !isOpen;
			if (login_switch == 1) {
				login_switch = 0;
				vcode_view.setVisibility(View.GONE);
				text_view.setVisibility(View.VISIBLE);
			} else {
				login_switch = 1;
				vcode_view.setVisibility(View.VISIBLE);
				text_view.setVisibility(View.GONE);
			}
			login_switch_iv.setSelected(isOpen);
			loginSwitch(login_switch);
			break;

		default:
			break;
		}
	}

	// 忘记密码
	private void forgetPassword() {
		// Opens the forget-password page in the web view, adding "&customID=" plus the ID when a
		// custom ID is set.
		String customID = Configuration.getCustomID(mContext);

		if (StringUtil.isBlank(customID)) {
			IntentUtil.openWeb(mContext,
					Configuration.getWebUrl(mContext, R.string.forget));
		} else {
			IntentUtil.openWeb(mContext,
					Configuration.getWebUrl(mContext, R.string.forget)
							+ "&customID=" + customID);
		}
	}

	@Override
	protected void processLogic() {

		// wx_api is created here, so the WeChat button cannot work before processLogic has run.
		wx_api = WXAPIFactory.createWXAPI(this,
				Configuration.getWeChat(mContext));

		Intent intent = getIntent();

		mUsername = intent.getStringExtra("Username");

		// 传入的用户名为空时去缓存中取
		if (StringUtil.isEmpty(mUsername)) {
			mUsername = CacheAppData.readUserName(mContext);
		}

		mPassword = intent.getStringExtra("Password");
		mCommunityID = intent.getStringExtra("communityID");
		needAdd = intent.getBooleanExtra("needAdd", false);
		mCommunityName = intent.getStringExtra("communityName");
		visited = intent.getBooleanExtra("visited", false);

		// Prefills only non-empty values, so an empty extra never overwrites the fields.
		if (!StringUtil.isEmpty(mUsername)) {
			user_name.setText(mUsername);
		}

		if (!StringUtil.isEmpty(mPassword)) {
			user_password.setText(mPassword);
		}

		// 自动登录
		if (mFrom == 2
				&& !StringUtil.isEmpty(mUsername)
				&& !StringUtil.isEmpty(mPassword)) {
			// Auto-login simulates a tap on login, so all the tap's checks still apply; it runs
			// before login_switch is read below, so it always uses password mode.
			this.onClickEvent(findViewById(R.id.login));
		}

		String strloginswitch = getString(R.string.login_switch);
		if (strloginswitch != null) {

			try {

				// A value that does not parse as a number is swallowed, leaving login_switch at 0
				// and skipping loginSwitch.
				login_switch = Integer.parseInt(strloginswitch);
				// 显示验证码登录的切换
				if (Configuration.isSelectLoginSupport(mContext,
						R.string.multi_login_way)) {
					if (login_switch == 0) {
						login_switch_tv.setText(mContext.getResources()
								.getString(R.string.Verification_Code_Login));
					} else {
						login_switch_tv.setText(mContext.getResources()
								.getString(R.string.Password_Login));
					}
				}
				loginSwitch(login_switch);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// bind phone
		case 5:
			// Phone binding, started from onBinded, returns stored credentials that are logged in
			// as a WeChat login.
			if (1 == resultCode && data != null) {
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");
				if (!StringUtil.isEmpty(username)
						&& !StringUtil.isEmpty(password)) {
					processLogin(username, password, true);

					// wx login
					cacheApp.keepBoolean(mContext, "wxLogined", true);
				}
			}

			break;

		// collect form
		case 1001:
			// The collect-form page, started from EnterCommunityLogic, returns 1002 to go to the
			// main screen or 1001 with a community to join.
			if (1002 == resultCode) {
				mApplication.exitToMainActivity(mContext);
			} else if (1001 == resultCode) {
				MCommunity community = (MCommunity) data
						.getSerializableExtra("community");
				if (community != null
						&& StringUtil.isNotEmpty(community.getcID())) {
					doEnterCommunity(community.getcID(), community, false);
				}

			}
			break;

		// gesture setup
		case 1003:

			// LockSetupActivity returns either community info (from doEnterCommunity) or the login
			// values that toLogin handed it, and this resumes the matching step.
			if (data != null) {
				boolean isEnterCommunity = data.getBooleanExtra(
						"isEnterCommunity", false);
				if (isEnterCommunity) {
					MCommunityInfo communityInfo = (MCommunityInfo) data
							.getSerializableExtra("MCommunityInfo");
					EnterCommunityLogic(communityInfo, true);
				} else {
					// 是否是微信登录
					boolean isWXLogin = data.getBooleanExtra("wxFlag", false);
					// 是否是使用验证码登录的
					boolean vCodeFlag = data.getBooleanExtra("vCodeFlag",
							false);
					String userName2 = data.getStringExtra("userName");
					String password2 = data.getStringExtra("password");
					String communityID2 = data.getStringExtra("communityID");
					MPersonCard card = (MPersonCard) data
							.getSerializableExtra("card");

					loginSuccessLogic(card, isWXLogin, userName2, vCodeFlag,
							password2, communityID2);

				}

			}

			break;

		// register or scanner qr code
		case 1:
		case 2001:
		{
			// Registration (code 1) and scanning (code 2001) report success as result 1 or 2002;
			// with no data or no username, nothing happens.
			if (1 == resultCode || 2002 == resultCode) {
				if (data == null) {
					break;
				}
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");

				if (StringUtil.isEmpty(username)) {
					break;
				}

				user_name.setText(username);

				if (!StringUtil.isEmpty(password)) {
					user_password.setText(password);
					// A returned password fills the field and triggers the same login tap as the
					// button.
					this.onClickEvent(findViewById(R.id.login));
				}
			}

			break;
		}
		default:
			break;
		}
		// The base class sees every result after this screen's handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 登录过程
	 * 
	 * @param username
	 * @param password
	 */
	private void processLogin(final String username, final String password,
			final boolean wxFlag) {

		 // SMS-code login applies only when the switch is 1 and this is not a WeChat login. The
		 // phone and code are checked first, and the server's returned content is then used as the
		 // password for the real login.
		 if (login_switch == 1 && !wxFlag) {
		 ServiceFactory
		 .getLoginService(mContext)
		 .regByVcode(
		 username,
		 password,
		 new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(
		 errorHandler) {
		 @Override
		 public boolean onPreExecute() {

		 progressShow(
		 getResources().getString(
		 R.string.processing_logining), false);
		 return super.onPreExecute();
		 }
		
		 @Override
		 public void onSuccess(MReturnData<String> result) {
		 super.onSuccess(result);
		
		 if (result == null) {
		 ToastUtil
		 .showMessage(
		 mContext,
		 getResources()
		 .getString(
		 R.string.prompt_failure));
		 return;
		 }
		
		 if (result.isSuccess()) {
		 // Example: phone 12345678901 is passed on as 12345678901_vCode with vCodeFlag true;
		 // loginSuccessLogic strips the suffix again and does not cache the password.
		 toLogin(username + "_vCode", result.getContent(),
		 DJCacheUtil.readCommunityID(), wxFlag, true);
		 }
		 // 验证码错误
		 else if (result.getFailType() == ERRORCODE) {
		 ToastUtil
		 .showMessage(
		 mContext,
		 getResources()
		 .getString(
		 R.string.login_vcode_failed_errorCode));
		 } else if (result.getFailType() == INVALIDUSER) {
		 ToastUtil
		 .showMessage(
		 mContext,
		 getResources()
		 .getString(
		 R.string.login_vcode_failed_invaliduser));
		 } else {
		 ToastUtil
		 .showMessage(
		 mContext,
		 getResources()
		 .getString(
		 R.string.prompt_failure));
		 }
		 }
		
		 });
		 } else {

		 // The community is the intent's mCommunityID, then the cached enterCommunityID, or null
		 // when the screen was reached from the chooser.
		 String currentCommunityID = CacheAppData.read(mContext,
		 "enterCommunityID");
		 if (!fromChoose) {
		 String communityID = StringUtil.isEmpty(mCommunityID) ?
		 currentCommunityID
		 : mCommunityID;

		toLogin(username, password, communityID, wxFlag, false);
		 } else {

		toLogin(username, password, null, wxFlag, false);
		 }
		 }
	}

	/**
	 * 
	 * 执行登录
	 * 
	 * @param username
	 * @param password
	 * @param communityID
	 */
	private void toLogin(final String username, final String password,
			final String communityID, final boolean wxFlag, final boolean vCodeFlag) {

		// 重置mis exp字段
		Configuration.setMISEXP(mContext,
				Configuration.ExpState.ExpStateNo);

		// When token validation is on, both values go to the service encrypted by AES02Util.
		// Callbacks still receive the plain values, and loginSuccessLogic encrypts them again
		// before caching.
		String user = null;
		String pw = null;
		if (AES02Util.isTokenOpenValidation(mContext)) {
			user = AES02Util.encrypt02(username, null, 0);
			pw = AES02Util.encrypt02(password, null, 0);
		} else {
			user = username;
			pw = password;
		}
		ServiceFactory.getLoginService(mContext).login(
				user,
				pw,
				communityID,
				new DefaultDataCallbackHandler<Void, Void, MPersonCard>(
						errorHandler) {
					@Override
					public boolean onPreExecute() {

						// No progress dialog is shown while the activity is finishing.
						if (isFinishing()) {
							return super.onPreExecute();
						}

						progressShow(
								getResources().getString(
										R.string.processing_logining), false);
						return super.onPreExecute();
					}

					@Override
					public void onSuccess(MPersonCard result) {
						super.onSuccess(result);

						// With gestures on, any open LockActivity is closed first, because a
						// successful login replaces the lock screen.
						if (Configuration.isSupport(mContext,
								R.string.OpenGestures)) {
							// finish all lockActivity
							List<Activity> activityList = ((GlobalApplication) getApplication())
									.getActivityList();
							for (Activity activity : activityList) {
								if (activity instanceof LockActivity) {
									activity.finish();
								}
							}
							// The lock key is stored per person, so the person ID cached by the
							// login call decides whether a gesture was already set.
							String key = DJCacheUtil.readPersonID()
									+ "_lock_key";
							boolean lockKey = CacheAppData.readBoolean(
									mContext, key, false);
							// Despite its name, this holds the Gesture5Error extra.
							boolean intent = getIntent().getBooleanExtra(
									"Gesture5Error", false);

							// whether show forget gesture
							boolean isForgetGesture = getIntent()
									.getBooleanExtra("isForgetGesture", false);
							String tempForgetGesturePersonID = getIntent()
									.getStringExtra("forgetGesture_personID");
							String currentPersonID = DJCacheUtil.readPersonID();

							// 如果是忘记密码或者是5次手势密码输入错误跳转到登录页登录成功后
							// 将之前设置的手势密码清除
							if ((intent || isForgetGesture)
									&& StringUtil
											.isNotEmpty(currentPersonID)
									&& currentPersonID
											.equals(tempForgetGesturePersonID)) {
								// The old gesture setup is cleared only when the login is for the
								// same person who hit five errors or asked to reset the gesture.
								CacheAppData.keepBoolean(mContext,
										DJCacheUtil.readPersonID()
												+ "_lockSetup", false);
							}
							if ((lockKey && !intent && !isForgetGesture)
									|| !StringUtil.isEmpty(communityID)) {
								// Gesture setup is skipped when a gesture already exists and no
								// reset was asked for, or whenever a community ID is present.
								loginSuccessLogic(result, wxFlag, username, vCodeFlag, password,
										communityID);
							} else {
								// Every login value travels to LockSetupActivity and comes back
								// under request 1003, where onActivityResult passes it to
								// loginSuccessLogic.
								Intent intent1 = new Intent(mContext,
										LockSetupActivity.class);
								intent1.putExtra("isLogin", true);
								intent1.putExtra("card", result);
								intent1.putExtra("wxFlag", wxFlag);
								intent1.putExtra("userName", username);
								intent1.putExtra("vCodeFlag", vCodeFlag);
								intent1.putExtra("password", password);
								intent1.putExtra("communityID", communityID);
								intent1.putExtra("isForgetGesture",
										isForgetGesture);
								intent1.putExtra("Gesture5Error", intent);
								intent1.putExtra("isEnterCommunity", false);
								intent1.putExtra("forgetGesture_personID",
										tempForgetGesturePersonID);
								startActivityForResult(intent1, 1003);
							}
						} else {
							loginSuccessLogic(result, wxFlag, username, vCodeFlag, password,
									communityID);
						}
					}

					@Override
					public void onError(AppException error) {
						// Error code 1008 replaces the generic error with a dialog whose only
						// button leads to forgetPassword; every other error goes to the default
						// handler.
						Configuration.setMISEXP(mContext,
								Configuration.ExpState.ExpStateNo);
						// 首次登录或长时间未修改密码（错误码1008）
						if(error.getErrorCode() == 1008){
							ProgressLoading.progressHide();
							DialogUtil.showAlert(LoginActivity.this, "安全提示", 
									"检测到您首次登录或长时间未修改密码，为保证您的账号安全，请点击“忘记密码”，进行密码修改。", 
									null, null, "修改密码", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											forgetPassword();
										}
									}, false);
						}else{
							super.onError(error);
						}
					}

				});
	}

	/**
	 * enter community
	 * 
	 * @param communityID
	 * @param communityHistroy
	 * @param isEnterMainActivity
	 */
	private void doEnterCommunity(final String communityID,
			final MCommunity communityHistroy, final boolean isEnterMainActivity) {
		// Joins the community for the cached person, then either enters it or sends the user to
		// gesture setup first when none is set or a reset was asked for.
		ServiceFactory
				.getCommunityService(mContext)
				.joinCommunity(
						DJCacheUtil.readPersonID(),
						communityID,
						new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(
								errorHandler) {
							@Override
							public boolean onPreExecute() {
								progressShow(getResources().getString(
										R.string.processing_loading), false);
								return super.onPreExecute();
							}

							@Override
							public void onSuccess(MCommunityInfo communityInfo) {
								super.onSuccess(communityInfo);

								if (Configuration.isSupport(mContext,
										R.string.OpenGestures)) {

									String key = DJCacheUtil.readPersonID()
											+ "_lock_key";
									boolean lockKey = CacheAppData.readBoolean(
											mContext, key, false);
									boolean intent = getIntent()
											.getBooleanExtra("Gesture5Error",
													false);
									// whether show forget gesture
									boolean isForgetGesture = getIntent()
											.getBooleanExtra(
													"isForgetGesture", false);

									String tempForgetGesturePersonID = getIntent()
											.getStringExtra(
													"forgetGesture_personID");

									if (lockKey
											&& !intent
											&& !isForgetGesture) {
										EnterCommunityLogic(communityInfo,
												isEnterMainActivity);
									} else {
										// Gesture setup returns through request 1003 with
										// isEnterCommunity true, and onActivityResult then calls
										// EnterCommunityLogic with true, whatever
										// isEnterMainActivity was here.
										Intent intent1 = new Intent(mContext,
												LockSetupActivity.class);
										intent1.putExtra("MCommunityInfo",
												communityInfo);
										intent1.putExtra("isEnterCommunity",
												true);
										intent1.putExtra("isForgetGesture",
												isForgetGesture);
										intent1.putExtra("isLogin", true);
										intent1.putExtra("Gesture5Error",
												intent);

										intent1.putExtra(
												"forgetGesture_personID",
												tempForgetGesturePersonID);
										startActivityForResult(intent1, 1003);
									}

								} else {
									EnterCommunityLogic(communityInfo,
											isEnterMainActivity);
								}
							}

							@Override
							public void onError(AppException error) {
								super.onError(error);
							}

						});
	}

	@Override
	protected void onStart() {
		// 从微信返回时隐藏等待框
		if (isWXLoginIng) {
			// The wait dialog from wxLogin is dropped once, on the first start after the request.
			progressHide();
			isWXLoginIng = false;
		}
		super.onStart();
	}

	/**
	 * When WeChat comes to the front this activity stops, so the timeout from wxLogin is cancelled
	 * here and only runs out while this screen stays visible.
	 */
	@Override
	protected void onStop() {
		// 停止微信token获取的计时
		mHandler.removeMessages(WXLOGIN_COUNT_DOWN);
		super.onStop();
	}

	private void wxLogin() {
		isWXLoginIng = true;
		// The application keeps the listener list, which is how onBinded or onCancel is called
		// once WeChat answers.
		mApplication.getWxListeners().add(this);
		progressShow(getResources().getString(R.string.processing_waiting),
				false);
		wxcount = 0;
		// 开始微信token获取的计时
		mHandler.sendEmptyMessage(WXLOGIN_COUNT_DOWN);
		final SendAuth.Req req = new SendAuth.Req();
		// wxLoginParam copies the request state so that onBinded can tell that a request from this
		// screen is pending.
		req.scope = "snsapi_userinfo";
		req.state = "login";
		wxLoginParam = req.state;
		wx_api.sendReq(req);
	}

	@Override
	public void onCancel() {
		// Cancelling clears the pending state, so any later code is ignored.
		progressHide();
		wxLoginParam = "";
	}

	@Override
	public void onBinded(String code) {

		// A code is exchanged only while a request is pending; an empty code or cleared state does
		// nothing.
		if (StringUtil.isNotEmpty(code) && StringUtil.isNotEmpty(wxLoginParam)) {
			ServiceFactory
					.getWXLoginInfoService(mContext)
					.getWXLoginInfo(
							code,
							new DefaultDataCallbackHandler<Void, Void, MReturnWXUser<WXUserInfo>>(
									errorHandler) {

								@Override
								public boolean onPreExecute() {
									// Activity.isDestroyed exists from API 17, so on older devices
									// no progress dialog is shown.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
											&& !BaseActivity.activity.isDestroyed()) {
										ProgressLoading.progressShow(
												mContext,
												getResources().getString(
														R.string.processing_logining),
												false);
									}
									return super.onPreExecute();
								}

								@Override
								public void onSuccess(
										MReturnWXUser<WXUserInfo> result) {
									super.onSuccess(result);
									if (result != null && result.isSuccess()) {
										
										// The message field holds a JSON object; needBindPhone "1"
										// sends the user to bind a phone, and any other value logs
										// in with the returned account.
										String json = result.getMessage();
										if(StringUtil.isNotEmpty(json)){
											Map<String, Object> map = JSONUtil.parseJSON(json, Map.class);
											String needBindPhone = (String) map.get("needBindPhone");
											// 微信未绑定手机号, 跳转到手机号绑定页面
											if(StringUtil.isNotEmpty(needBindPhone)
													&& needBindPhone.equals("1")){
												String url = (String) map.get("bindPhoneUrl");
												Intent i = new Intent(mContext, WebActivity.class);
												i.putExtra("category", 18);
												i.putExtra("web_url", url);
												// Request code 5 brings the bound credentials back
												// to onActivityResult.
												startActivityForResult(i, 5);
												
											}else{
												WXUserInfo wxUserInfo = result.getContent();
												if (wxUserInfo != null) {
													String username = wxUserInfo
															.getUsername();
													String password = wxUserInfo
															.getPassword();

													// wxFlag true makes processLogin use the password
													// path and keeps loginSuccessLogic from caching
													// these credentials.
													processLogin(username,password, true);
												}
												cacheApp.keepBoolean(mContext,
														"wxLogined",
														true);
												
											}
										}
									} else {
										ToastUtil.showMessage(
												mContext,
												getResources().getString(
														R.string.login_wechat_failed));

									}
								}
							});
		}
	}

	/**
	 * Mode 1 shows the code button, phone and code hints and a visible-text field; every other
	 * value restores the password hints, hidden input and normal eye icon.
	 */
	protected void loginSwitch(int status) {
		switch (status) {
		case 1:
			vcode_view.setVisibility(View.VISIBLE);
			vcode_view.setOnClickListener(this);
			user_name.setHint(getString(R.string.hint_input_phone));
			user_password.setHint(getString(R.string.hint_input_vcode));
			user_password
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			text_view.setImageResource(R.drawable.text_pressed);
			break;
		default:
			vcode_view.setVisibility(View.GONE);
			vcode_view.setOnClickListener(null);
			user_name.setHint(getString(R.string.hint_input_username));
			user_password.setHint(getString(R.string.hint_input_password));
			user_password
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			text_view.setImageResource(R.drawable.text_normal);
			break;
		}
	}

	/**
	 * 发送手机验证码
	 */
	protected void sendVcode() {
		// Requests an SMS code for userName. A failed reply or an error stops the countdown and
		// restores the button, and a reply's content, when present, is shown as the error text.
		ServiceFactory
				.getLoginService(mContext)
				.sendVcode(
						userName,
						new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(
								errorHandler) {
							@Override
							public void onSuccess(MReturnData<String> result) {

								if (!result.isSuccess()) {
									vcode_view.setEnabled(true);
									vcode_view
											.getRightText()
											.setText(
													mContext.getResources()
															.getString(
																	R.string.login_vcode));
									mHandler.removeMessages(VCODE_COUNT_DOWN);

									// 错误码返回
									String errorString = result.getContent();
									if (StringUtil.isNotEmpty(errorString)) {
										ToastUtil.showMessage(mContext,
												errorString);
									} else {
										ToastUtil
												.showMessage(
														mContext,
														getResources()
																.getString(
																		R.string.prompt_failure));
									}
								}
								super.onSuccess(result);
							}

							@Override
							public void onError(AppException error) {
								vcode_view.setEnabled(true);
								vcode_view.getRightText().setText(
										mContext.getResources().getString(
												R.string.login_vcode));
								mHandler.removeMessages(VCODE_COUNT_DOWN);
								super.onError(error);
							}

						});

	}

	@Override
	public boolean processScanResult(MCommand command) {
		// Only action commands with code action.uc.login.by.password are accepted by this screen.
		return MCommand.COMMAND_TYPE_ACTION.equals(command.getCommandType())
				&& "action.uc.login.by.password".equals(command.getAction()
						.getCode());
	}

	private boolean canBack() {
		// Looks at the top task only; exactly two activities in it returns false, and any other
		// count returns true.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		@SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo != null) {
			int runCount = tasksInfo.get(0).numActivities;
			if (runCount == 2)
				return false;
		}
		return true;
	}

	/**
	 * 登录成功的逻辑
	 * 
	 * @param personCard
	 */
	private void loginSuccessLogic(MPersonCard personCard, boolean wxFlag,
			String username, boolean vCodeFlag, String password, String communityID) {

		// The IM token is requested only when IM is supported and a session token is already
		// cached.
		if (Configuration.isSupport(mContext, R.string.im_switch)) {
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				ConnectRongUtils.getTheIMToken(mContext);
			}
		}

		// 飞信登录
		if (Configuration.isSupport(mContext, R.string.fe_im_switch)) {
			FeManager.checkLoginState();
		}

		// 记录微信登录标识
		cacheApp.keepBoolean(mContext, "isWxLogin", wxFlag);

		// 非微信登录
		if (!wxFlag) {
			// Strips the SMS-code suffix before caching, e.g. 12345678901_vCode is stored as
			// 12345678901, encrypted first when token validation is on.
			String cacheUsername = username.replaceAll("_vCode", "");
			if (AES02Util.isTokenOpenValidation(mContext)) {
				cacheUsername = AES02Util.encrypt02(cacheUsername, null, 0);
				password = AES02Util.encrypt02(password, null, 0);
			}
			CacheAppData.keep(mContext, "Username", cacheUsername);

			// vCodeFlag为true时，不存密码
			if (!vCodeFlag) {
				CacheAppData.keep(mContext, "Password", password);
			}
		}

		// hasCommunity is updated only when a card came back; a null card leaves the previous
		// flag.
		if (personCard != null && StringUtil.isEmpty(personCard.getcID())) {
			DJCacheUtil.keepBoolean(mContext,
					"hasCommunity", false);
		} else if (personCard != null
				&& StringUtil.isNotEmpty(personCard.getcID())) {
			DJCacheUtil.keepBoolean(mContext,
					"hasCommunity", true);
		}

		// A card without a person ID or name counts as a failed login: the e3000 message is shown
		// and no navigation happens.
		if (personCard == null || StringUtil.isEmpty(personCard.getpID())
				|| personCard.getpName() == null) {

			Configuration.setMISEXP(mContext,
					Configuration.ExpState.ExpStateNo);
			DJToastUtil.showMessage(mContext, ErrorCode.e3000.desc());

		} else {

			// With no community on the card and no join requested, a first visit opens the
			// category picker and stops here, skipping the loginName cache and the service setup
			// below.
			if ((StringUtil.isEmpty(personCard.getcID()) && !needAdd)) {
				// 未关联小区且未访问过该页时进入小区分类页
				if (!visited) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommunityCategoryActivity.class);
					intent.putExtra("from", mFrom);
					intent.putExtra("category", 1);
					if (mFrom == 2) {
						SystemShareUtil.transShareBundle(intent, getIntent());
					}

					// Enter type 1 hands the picker intent back to the caller with result 0x3301
					// instead of starting it.
					int type = CacheAppData.readInt(mContext,
							"mobile.enter.type", -1);
					if (type == 1) {
						setResult(0x3301, intent);
						finish();
						return;
					} else {
						startActivity(intent);
						return;
					}
				}

			} else if (StringUtil.isNotEmpty(communityID)) {
				DJCacheUtil.keepCommunityID(communityID);
				if (StringUtil.isNotEmpty(mCommunityName)) {
					DJCacheUtil.keep("communityName", mCommunityName);
				}
			}

			// Without a community the user goes to the main screen, or to MCommunityActivity with
			// the share data when from is 2.
			if (StringUtil.isEmpty(communityID)) {
				Intent intent = new Intent();

				intent.setClass(mContext, MainActivity.class);
				if (mFrom == 2) {
					intent.setClass(mContext, MCommunityActivity.class);
					if (mFrom == 2) {
						SystemShareUtil.transShareBundle(intent, getIntent());
					} else {
						intent.putExtra("from", 5);
					}
				}
				startActivity(intent);
				finish();
			} else {
				// With a community the login continues through joinCommunity; needAdd decides
				// whether entering ends on the main activity.
				DJCacheUtil.keepCommunityID(communityID);

				if (needAdd) {
					doEnterCommunity(communityID, null, true);
				} else {
					doEnterCommunity(communityID, null, false);
				}

			}
		}
		// The raw login name is stored, with the _vCode suffix when the code path was used.
		DJCacheUtil.keep("loginName",
				username);

		// Customer-service user info is set up only when supported and a session token exists.
		if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				SyQiYuManager.mSyQiYuManager.setRightAvatar(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1"));
				SyQiYuManager.mSyQiYuManager.initUserInfo();
			}
		}
		
		// 注册用户具体信息
		if (Configuration.isSupport(mContext, R.string.im_switch)) {
			if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
				RongCloudEvent.getInstance().initUserInfo(mContext);
			}
		}

		
	}

	/**
	 * 进入小区的逻辑
	 * 
	 * @param communityInfo
	 * @param isEnterMainActivity
	 */
	private void EnterCommunityLogic(MCommunityInfo communityInfo,
			final boolean isEnterMainActivity) {

		// A null info does nothing. Fail tag 1 (community full), fail tag 6 (form needed) and
		// status 0 (approved) each get their own path; every other status shows the under-review
		// prompt.
		if (communityInfo == null) {
			return;
		}

		final MCommunity community = communityInfo.getCommunity();

		Intent intent = new Intent();
		// On confirm the community is still saved as current, then the screen goes to the main
		// activity or simply finishes.
		if (Integer.valueOf(1).equals(
				communityInfo.getFailTag())) {

			showConfirmPrompt(
					null,
					mContext.getResources().getString(R.string.text_join_full),
					null,
					null,
					mContext.getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							DJCacheUtil.keepCommunityID(community.getcID());
							DJCacheUtil.keep("communityName",
									community.getcName());
							DJCacheUtil.keep("communityShortChain",
									community.getShortChain());

							if (isEnterMainActivity) {
								mApplication.exitToMainActivity(mContext);
							}else{
								finish();
							}
						}

					});
		}
		// 需要收集表单才跳转
		else if (Integer.valueOf(6).equals(
				communityInfo.getFailTag())) {

			// Cache fillCol in sharePrefs
			if (community.getIsFilledCol() != null) {
				// The filled-column flag is cached per community ID under the key ID plus
				// filledcol.
				DJCacheUtil.keepInt(mContext, community.getcID() + "filledcol",
						community.getIsFilledCol());
			}

			// 小区申请加入表单
			intent.setClass(mContext, WebActivity.class);
			intent.putExtra("category", 22);
			intent.putExtra("canSkip", false);

			// 加入小区表单页面，禁止返回
			if (community.getIsForceRedirect() != null
					&& community.getIsForceRedirect().intValue() == 1) {
				// A forced redirect keeps the user from leaving the form with back.
				intent.putExtra("modifyGoBackKey", true);
				intent.putExtra("prohibitGoBack", true);
			}

			// The form page returns to onActivityResult with request code 1001.
			String url = Utils.getAddClectFormUrl(mContext, community);
			intent.putExtra("web_url", url);
			intent.putExtra("community", community);
			intent.putExtra("title", community.getcName());

			startActivityForResult(intent, 1001);

		}
		// 判断小区状态
		else if (community != null && community.getStatus() != null) {

			// Status 0 marks the person as having a community with status 0, then goes to the main
			// activity or returns 0x4102 to the caller.
			if (community.getStatus().intValue() == 0) {

				if (!DJCacheUtil.readBoolean(mContext,
						"hasCommunity", false)) {
					DJCacheUtil.keepBoolean(mContext,
							"hasCommunity", true);
				}

				DJCacheUtil.keepStatusInt(mContext, 0);

				if (isEnterMainActivity) {
					mApplication.exitToMainActivity(mContext);
				} else {
					setResult(0x4102);
					finish();
				}

			} else {
				// Any other status shows a review-pending prompt whose confirm still saves the
				// community as current.
				showConfirmPrompt(
						mContext.getResources().getString(
								R.string.processing_join_auditing),
						mContext.getResources().getString(
								R.string.qrcode_by_audit),
						null,
						null,
						mContext.getResources().getString(R.string.btn_submit),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								DJCacheUtil.keepCommunityID(community
										.getcID());

								DJCacheUtil.keep("communityName",
										community.getcName());
								DJCacheUtil.keep("communityShortChain",
										community.getShortChain());

								if (isEnterMainActivity) {
									mApplication.exitToMainActivity(mContext);
								}else{
									finish();
								}

							}

						});
			}
		}
	}

	/**
	 * 提交图片验证码
	 */
	protected void sendImageVCode(String imageVCode) {

		// Submits the image code for userName. On success the SMS countdown starts from 60 and
		// focus moves to the code field. On failure an error toast is shown and the image dialog
		// opens again, so the user repeats until success or cancel.
		ServiceFactory
				.getLoginService(mContext)
				.sendImageVCode(
						userName,
						imageVCode,
						new DefaultDataCallbackHandler<Void, Void, MReturnData<String>>(
								errorHandler) {
							@Override
							public void onSuccess(MReturnData<String> result) {

								if (result != null && result.isSuccess()) {
									String content = result.getContent();
									if (StringUtil.isNotEmpty(content)) {
										ToastUtil.showMessage(mContext, content);
									}
									count = 60;
									user_password.requestFocus();
									mHandler.sendEmptyMessage(VCODE_COUNT_DOWN);

								} else {

									String content = null;
									if (result == null) {
										content = getResources().getString(
												R.string.image_VCode_error);
									} else {
										content = result.getContent();
									}

									if (StringUtil.isNotEmpty(content)) {
										ToastUtil.showMessage(mContext, content);
									} else {
										ToastUtil.showMessage(
												mContext,
												getResources()
														.getString(
																R.string.image_VCode_error));
									}

									// Reopening fetches a new image, since the dialog loads its
									// URL each time it is built.
									showDialogImageVCode();
								}
								super.onSuccess(result);
							}

							@Override
							public void onError(AppException error) {

								ToastUtil.showMessage(
										mContext,
										getResources().getString(
												R.string.prompt_failure));

								super.onError(error);
							}
						});
	}

	private void showDialogImageVCode() {

		// 图片验证码地址
		String customID = BaseConfiguration.getCustomID(mContext);

		// A blank custom ID is replaced by the fixed value 10000 in the image request.
		if (StringUtil.isBlank(customID)) {
			customID = "10000";
		}
		// The image URL carries the phone, the custom ID and the app version as query parameters.
		String url = Configuration.getImage_VCodeSend(mContext) + "?phone="
				+ userName + "&customID=" + customID + "&version="
				+ com.cydetia.mobile.android.tools.PhoneUtil.getAppVersion(mContext);

		DJDialogUtil.showAlert(mContext,
				getString(R.string.please_input_VCode),
				"  " + getString(R.string.please_input_VCode), url,

				mContext.getResources().getString(R.string.btn_cancel),
				new DJDialogUtil.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							String imageVCode) {
						dialog.dismiss();
					}

				},

				mContext.getResources().getString(R.string.btn_submit),
				new DJDialogUtil.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							String imageVCode) {

						// Only a non-empty code is trimmed and sent; the dialog closes either way.
						if (StringUtil.isNotEmpty(imageVCode)) {
							sendImageVCode(imageVCode.trim());
						}

						dialog.dismiss();
					}

				}, false, false, true);

	}

	private void phoneVerify(final String userName,final String userPassword,
			final boolean wxFlag) {

		// Checks the phone number with the login service first and calls processLogin only on
		// success; the failure content is shown as text, and the progress dialog closes in
		// onHandleFinal on any outcome.
		ServiceFactory
				.getLoginService(mContext)
				.phoneVerify(
						userName,
						new DefaultDataCallbackHandler<Void, Void, MReturnData>(
								errorHandler) {
							@Override
							public boolean onPreExecute() {

								progressShow(
										getResources().getString(
												R.string.processing_logining),
										false);

								return super.onPreExecute();
							}

							@Override
							public void onSuccess(MReturnData result) {
								super.onSuccess(result);
								
								if (result.isSuccess()) {

									processLogin(userName, userPassword, wxFlag);
									
								} else {
									ToastUtil.showMessage(mContext, result.getContent().toString());
								}

							}

							@Override
							public void onHandleFinal() {

								progressHide();
							}

						});
	}

	@Override
	public String getPageID() {
		return "Login";
	}



}
