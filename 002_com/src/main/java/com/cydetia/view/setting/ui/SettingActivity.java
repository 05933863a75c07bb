/*
 * Settings screen that looks up its rows and switches, hides some rows according to customization
 * flags and the app code, and sends every tap through one onClickEvent switch keyed by view id.
 * Four switches flip 0/1 integers kept in CacheAppData. Three of those keys are built from the
 * current person ID, so they apply per user, while the secure input key is shared by everyone.
 * Other rows open sub-screens or web pages, clear caches in the background, or log out. On every
 * resume a FileSizeTask measures the image cache and writes the total into the clear-cache label.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.TimeUtils;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.IntroVideoActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.LoginProtocolSettingView;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.security.MLoginDeviceActivity;

import java.io.File;
import java.util.List;

//view类
public class SettingActivity extends BaseTopActivity {
	// 声明
	private RelativeLayout alter_rl, bind_account_rl, my_address_rl,
			my_black_list_rl, feedback_rl, cache_rl, about_rl, intro_rl,
			rl_language_switch, rl_fontSize_set;
	/**
	 * Only looked up when ProtocolUtil returns a non-null protocol list; otherwise it stays null.
	 */
	private LinearLayout setting_protocol_ll;
	private TrackBackGroundButton logout_bt;
	private ImageView sound_iv, vibrate_iv, flow_iv, input_iv;
	private TextView cache_tv;

	private String mUserID;
	/**
	 * Shown only when the app code is "149"; hidden for every other app code.
	 */
	private RelativeLayout login_device_rl;

	// 点击事件处理
	public void onClickEvent(View v) {
		// Any id without a case, including rows that have no listener, falls to the default branch
		// and shows a "not implemented" message.
		switch (v.getId()) {
		case R.id.topbar_left:
			this.finish();
			break;
		case R.id.sound_switch_iv: {
			// The key joins the person ID and "SoundMode" with an underline, so each user keeps
			// their own setting. An unset key reads as 1, meaning on.
			int result = CacheAppData.readInt(mContext,
					StringUtil.makeupStringWithUnderline(
							DJCacheUtil.readPersonID(), "SoundMode"),
					1);
			// A stored 1 becomes 0 and any other value becomes 1. For example, an unset key reads
			// 1, 0 is written, and the icon is deselected.
			result = result == 1 ? 0
					: 1;
			CacheAppData
					.keepInt(mContext,
							StringUtil.makeupStringWithUnderline(
									DJCacheUtil.readPersonID(),
									"SoundMode"), result);
			sound_iv.setSelected(result == 1);
			break;
		}
		case R.id.vibrate_switch_iv: {
			// Same per-user read, flip and write as the sound switch, using the "VibrateMode"
			// suffix and a default of 1.
			int result = CacheAppData.readInt(mContext,
					StringUtil.makeupStringWithUnderline(
							DJCacheUtil.readPersonID(), "VibrateMode"),
					1);
			result = result == 1 ? 0
					: 1;
			CacheAppData
					.keepInt(mContext,
							StringUtil.makeupStringWithUnderline(
									DJCacheUtil.readPersonID(),
									"VibrateMode"), result);
			vibrate_iv.setSelected(result == 1);
			break;
		}

		case R.id.flow_switch_iv: {
			// Same per-user flip pattern with the "SaveTrafficMode" suffix, which defaults to on.
			int result = CacheAppData
					.readInt(mContext, StringUtil.makeupStringWithUnderline(
							DJCacheUtil.readPersonID(),
							"SaveTrafficMode"),
							1);
			result = result == 1 ? 0
					: 1;
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(
					DJCacheUtil.readPersonID(), "SaveTrafficMode"),
					result);
			flow_iv.setSelected(result == 1);
			break;
		}
		case R.id.input_switch_iv: {
			// Unlike the other three switches, this key has no person ID and defaults to 0. The
			// first tap on a fresh install therefore turns it on.
			int result = CacheAppData.readInt(mContext,
					"securityInputMode",
					0);
			result = result == 1 ? 0
					: 1;
			CacheAppData.keepInt(mContext, "securityInputMode", result);
			input_iv.setSelected(result == 1);
			break;
		}
		case R.id.my_black_list_rl: {// 屏蔽人名单
			Intent blackList = new Intent(mContext,
					BlackPersonsListActivity.class);
			startActivity(blackList);

			break;
		}
		case R.id.my_address_rl: {// 我的地址
			// The URL is the web host, then the address path, then an access_token query built
			// from the currently cached token.
			StringBuilder url = new StringBuilder();
			url.append(BaseConfiguration.getWebHost(mContext));
			url.append(getResources().getString(R.string.my_address_path));
			url.append("?access_token=");
			url.append(DJCacheUtil.readToken());

			Intent wxIntent = new Intent(mContext, WebActivity.class);
			wxIntent.putExtra("category", 21);
			wxIntent.putExtra("title", getResources().getString(R.string.title_my_address));
			wxIntent.putExtra("web_url", url.toString());

			startActivity(wxIntent);
			break;
		}
		case R.id.rl_fontsize_seting: {// 字体大小设置
			Intent fontSizeSet = new Intent(mContext, FontSetActivitty.class);
			startActivity(fontSizeSet);

			break;
		}

		case R.id.rl_language_switch: {

			Intent languageSwitch = new Intent(mContext,
					LanguageSwitchActivity.class);
			startActivity(languageSwitch);

			break;
		}
		case R.id.alter_rl: {// 修改密码，手势密码
			Intent intent = new Intent(mContext, securitySettingActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.about_rl: {// 关于
			Intent about = new Intent(mContext, AboutActivity.class);
			startActivity(about);
			break;
		}
		case R.id.intro_rl: {// 引导页
			// Looks up a raw resource named "media", with 0 passed as the fallback, so a result of
			// 0 means the video is absent.
			int resourceID = ResourceUtils.getResourceID(mContext, "media",
					"raw", Integer.valueOf(0)).intValue();

			// The video intro runs only when the video exists and the intro order is
			// "VideoThanGuide". Otherwise the image intro starts with the background and logo
			// arrays from resources.
			if (resourceID != 0 && Configuration.getIntroSort(mContext).equals("VideoThanGuide")) {
				Intent intro_video = new Intent(mContext,
						IntroVideoActivity.class);
				startActivity(intro_video);
			} else {
				Intent intro = new Intent(mContext, IntroActivity.class);

				String[] background = mContext.getResources().getStringArray(
						R.array.intro_background);

				String[] logo = mContext.getResources().getStringArray(
						R.array.intro_logo);

				intro.putExtra("background", background);
				intro.putExtra("image", logo);
				startActivity(intro);
			}

			// Disables the transition animation for whichever intro activity was just started.
			overridePendingTransition(0, 0);

			break;
		}
		case R.id.cache_rl: {// 清空缓存;

			// Nothing is deleted until the user confirms. The cancel button only dismisses the
			// dialog.
			showConfirmPrompt(getResources().getString(R.string.alert_title_propmpt), 
					getResources().getString(R.string.prompt_cache_clear), 
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, getResources().getString(R.string.btn_submit), 
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// If the SD card check fails, nothing is cleared and a message asks the user
					// to check the card.
					if (SDCardUtil.checkSDCardState()) {
						// The progress dialog is not cancelable, and onPostExecute hides it
						// whatever the result.
						progressShow(getResources().getString(R.string.processing_waiting), false);
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected void onPostExecute(
									Boolean checkTokenResult) {
								progressHide();
								// Boolean.TRUE.equals also treats a null result as failure. On
								// success the label is reset to the text without a size suffix.
								if (Boolean.TRUE.equals(checkTokenResult)) {
									DJToastUtil.showCrouton(mContext, getResources().getString(R.string.setting_clear_success));
									cache_tv.setText(getResources().getString(R.string.setting_clear_cache));
								}
							}

							@Override
							protected Boolean doInBackground(Void... params) {
								// 清除图片缓存
								ImageLoader.clearCache();
								// Finishes the shared CommonActivity instance if the application
								// currently holds one.
								CommonActivity instanceCommonActivity = ((GlobalApplication) GlobalApplication
										.getContext())
										.getInstanceCommonActivity();
								if (instanceCommonActivity != null) {
									instanceCommonActivity.myFinish();
								}
								// 清除升级包缓存
								return FileUtil.deleteFile(
										FileUtil.getUpdateFolder())
										& FileUtil.deleteFile(
												// 清除下载文件夹
												FileUtil.getDownloadFolder());
							}
						}.execute();
					} else {
						DJToastUtil.showMessage(mContext, getResources().getString(R.string.setting_check_sdcard));
					}
				}
			});

			break;
		}
		case R.id.feedback_rl: {// 意见反馈
			Intent FeedbackIntent = new Intent(mContext, WebActivity.class);
			FeedbackIntent.putExtra("category", 6);
			FeedbackIntent.putExtra("title", getResources().getString(R.string.setting_advice_feedback));
			FeedbackIntent.putExtra("web_url",
					BaseConfiguration.getWebHost(mContext) + getString(R.string.form_show) + getString(R.string.form_feedback));
			startActivity(FeedbackIntent);
			break;
		}
		case R.id.bind_account_rl: {// 账号管理
			// Account management opens only when the experience state is ExpStateNo. Any other
			// state shows a not-logged-in hint and returns.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, getResources().getString(R.string.prompt_nologin));
				return;
			}

			Intent BindAccountIntent = new Intent(mContext,
					BindAccountActivity.class);
			startActivity(BindAccountIntent);

			break;
		}
		case R.id.logout_bt: {// 退出当前账号
			// On confirm, the shared CommonActivity is finished first and then
			// NormalUtils.doLogout runs.
			showConfirmPrompt(getResources().getString(R.string.prompt_exit_sure),
					getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					},
					getResources().getString(R.string.btn_submit),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommonActivity instanceCommonActivity = ((GlobalApplication) GlobalApplication
									.getContext())
									.getInstanceCommonActivity();
							if (instanceCommonActivity != null) {
								instanceCommonActivity.myFinish();
							}
							NormalUtils.doLogout(mContext, mApplication, false);
						}
					});

			break;
		}
		case R.id.login_device_rl: {
			Intent Istent = new Intent(this, MLoginDeviceActivity.class);
			startActivity(Istent);

			break;
		}
		default:

			DJToastUtil.showMessage(mContext, getResources().getString(R.string.setting_unfulfilled));
			break;
		}
	}

	@Override
	protected void loadLayout() {
		// Reads the person ID once into mUserID. The click handlers and processLogic call
		// DJCacheUtil.readPersonID again each time.
		setContentView(R.layout.fragment_setting);
		mUserID = DJCacheUtil.readPersonID();
		
		setSwipeBackEnable(false);
	}

	@Override
	protected void findView() {
		// protocol
		addProtocolViews();
		
		// 初始化
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.menu_setting);
		alter_rl = (RelativeLayout) findViewById(R.id.alter_rl);
		View alter_line = (View) findViewById(R.id.alter_rl_line);
		bind_account_rl = (RelativeLayout) findViewById(R.id.bind_account_rl);
		my_address_rl = (RelativeLayout) findViewById(R.id.my_address_rl);
		my_black_list_rl = (RelativeLayout) findViewById(R.id.my_black_list_rl);
		feedback_rl = (RelativeLayout) findViewById(R.id.feedback_rl);
		cache_rl = (RelativeLayout) findViewById(R.id.cache_rl);
		cache_tv = (TextView) findViewById(R.id.cache_tv);
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);
		intro_rl = (RelativeLayout) findViewById(R.id.intro_rl);
		rl_language_switch = (RelativeLayout) findViewById(R.id.rl_language_switch);
		rl_fontSize_set = (RelativeLayout) findViewById(R.id.rl_fontsize_seting);
		logout_bt = (TrackBackGroundButton) findViewById(R.id.logout_bt);
		sound_iv = (ImageView) findViewById(R.id.sound_switch_iv);
		vibrate_iv = (ImageView) findViewById(R.id.vibrate_switch_iv);
		flow_iv = (ImageView) findViewById(R.id.flow_switch_iv);
		input_iv = (ImageView) findViewById(R.id.input_switch_iv);
		// The intro row is hidden unless the intro_switch customization is supported.
		if (!Configuration.isCustomizationSupport(mContext,
				R.string.intro_switch))
			intro_rl.setVisibility(View.GONE);

		// The feedback row is hidden whenever any customization is active.
		if (Configuration.isCustomization(mContext))
			feedback_rl.setVisibility(View.GONE);

		// The password row and its divider disappear only when both password changing and gestures
		// are unsupported. If either is supported, the row stays visible.
		if (!Configuration.isCustomizationSupport(mContext,
				R.string.modipassword_switch)
				&& !Configuration.isCustomizationSupport(mContext,
						R.string.OpenGestures)) {
			alter_rl.setVisibility(View.GONE);
			alter_line.setVisibility(View.GONE);
		}
		
		// For app code "149", the address row, its divider, the feedback row and the language row
		// are all hidden.
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
			View alter_line1 = (View) findViewById(R.id.my_address_line);
			my_address_rl.setVisibility(View.GONE);
			alter_line1.setVisibility(View.GONE);
			feedback_rl.setVisibility(View.GONE);
			rl_language_switch.setVisibility(View.GONE);
		}
		
		login_device_rl = (RelativeLayout) findViewById(R.id.login_device_rl);
		if (Configuration.getAppCode(mContext, R.string.app_code).equals("149")) {
			login_device_rl.setVisibility(View.VISIBLE);
		} else {
			login_device_rl.setVisibility(View.GONE);
		}

	}

	/**
	 * 加载协议views
	 */
	private void addProtocolViews() {
		// With a null list the container is never made visible. With an empty list it is shown
		// with no children. Otherwise one LoginProtocolSettingView is appended per protocol, in
		// list order.
		List<LoginProtocolView.Protocol> protocols = ProtocolUtil.settingListProtocols();
		if (null != protocols) {
			setting_protocol_ll = (LinearLayout) findViewById(R.id.setting_protocol_ll);
			setting_protocol_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < protocols.size(); i++) {
				LoginProtocolSettingView view = new LoginProtocolSettingView(this);
				view.setProtocol(protocols.get(i));
				setting_protocol_ll.addView(view);
			}
		}
	}

	@Override
	protected void setListener() {
		// Every field used here is assigned in findView, so that method must run first or these
		// calls fail. Hidden rows such as login_device_rl still get the listener.
		topbarView.setLeftClickListener(this);
		alter_rl.setOnClickListener(this);
		bind_account_rl.setOnClickListener(this);
		my_address_rl.setOnClickListener(this);
		my_black_list_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		cache_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		intro_rl.setOnClickListener(this);
		rl_language_switch.setOnClickListener(this);
		rl_fontSize_set.setOnClickListener(this);
		logout_bt.setOnClickListener(this);
		sound_iv.setOnClickListener(this);
		vibrate_iv.setOnClickListener(this);
		flow_iv.setOnClickListener(this);
		input_iv.setOnClickListener(this);
		login_device_rl.setOnClickListener(this);
	}

	/**
	 * 功能描述: 处理逻辑
	 * 
	 */
	protected void processLogic() {
		// Uses the same keys and defaults as the click handlers, so each icon starts in the state
		// that the first tap will flip.
		sound_iv.setSelected(CacheAppData
				.readInt(mContext, StringUtil.makeupStringWithUnderline(
						DJCacheUtil.readPersonID(), "SoundMode"),
						1) == 1);
		vibrate_iv.setSelected(CacheAppData
				.readInt(mContext, StringUtil.makeupStringWithUnderline(
						DJCacheUtil.readPersonID(), "VibrateMode"),
						1) == 1);
		flow_iv.setSelected(CacheAppData
				.readInt(mContext, StringUtil.makeupStringWithUnderline(
						DJCacheUtil.readPersonID(), "SaveTrafficMode"),
						1) == 1);
		input_iv.setSelected(CacheAppData.readInt(mContext,
				"securityInputMode",
				0) == 1);

		TimeUtils.getNowTime();
		CacheAppData.read(this, "timeReject");

	}

	// 缓存Task
	private class FileSizeTask extends com.cydetia.mobile.android.framework.handler.AsyncTask<File, Void, Long> {
		@Override
		protected Long doInBackground(File... params) {
			// Starts at 0. If no file is passed, or getFileSize throws, the task reports 0 and the
			// exception is only printed.
			Long size = 0L;
			if (params.length > 0) {
				try {
					size = FileUtil.getFileSize(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return size;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// 下载文件夹
			long DownloadFolderSize = DJCacheUtil.readLong(mContext, "DownloadFolderSize", 0L);
			// The label changes only when the total is positive, so an empty cache keeps whatever
			// text the label already shows. For example, 2048 bytes of images plus 0 stored gives
			// the clear-cache text followed by the formatted size in parentheses.
			if (result + DownloadFolderSize > 0) {
				result += DownloadFolderSize;
				String size = FileUtil.FormetFileSize(result);
				cache_tv.setText(getResources().getString(R.string.setting_clear_cache) + "(" + size + ")");
			}
		}
	}

	@Override
	protected void onResume() {

		// Runs on every resume, so the size is measured again when the user returns from another
		// screen. The task is given the image loader's cache directory.
		FileSizeTask fileSizeTask = new FileSizeTask();
		fileSizeTask.execute(ImageLoader.getCacheDirectory());
		super.onResume();
	}

	/**
	 * 日志统计 [功能描述]:获取模块编号
	 */
	@Override
	public String getPageID() {
		// Constant module ID reported by this screen, independent of any user or state.
		return("Setting");
	}
}
