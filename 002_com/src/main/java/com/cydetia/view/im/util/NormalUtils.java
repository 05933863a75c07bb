/*
 * Static helpers for the UI layer: logging out and choosing the next screen, painting the portal
 * background from theme properties, resolving icon resource ids, sending preset menu items and
 * scanned QR actions to activities, and converting byte arrays to and from text. doLogout stops
 * push, clears caches and starts the next screen. It then wipes the HTTP session and the cookies
 * of both web cookie managers, calls the server and disconnects the IM back ends that are switched
 * on. doEnterActivity checks status and access control first, then branches on openType (native,
 * webview or anything else) and finally on the item's code; most webview paths fill the same
 * WebActivity extras with a different category. No state is kept between calls apart from the
 * public static RONG_PACKAGENAME field.
 */
package com.cydetia.view.im.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.im.obvalin.FeManager;
import com.cydetia.view.im.ui.SessionListActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.me.ui.MyFeedActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.model.js.JSMiniProgramParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.WebCommonUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.setting.ui.SendingActivity;
import com.cydetia.view.setting.ui.SettingActivity;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiyukf.unicorn.api.Unicorn;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class NormalUtils {

	/**
	 * Public and not final, so any caller can reassign it.
	 */
	public static String RONG_PACKAGENAME = "io.rong.imlib.ipc";
	private static final String TAG = "NormalUtils";

	/**
	 * 结束后台进程
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void killThisPackageIfRunning(final Context context,
			String packageName) {
		// ActivityManager.killBackgroundProcesses only acts on processes of the package that are
		// in the background, and it needs the KILL_BACKGROUND_PROCESSES permission; a foreground
		// process of the package keeps running.
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		manager.killBackgroundProcesses(packageName);
	}

	/**
	 * 当前进程名
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurProcessName(Context context) {
		// Finds the name by matching this process's pid against the system's list of running app
		// processes; returns null when no entry has that pid.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 用户登出。
	 * 
	 * @param context
	 * @param app
	 * @param fromSession
	 */
	public static void doLogout(Context context, GlobalApplication app, boolean fromSession) {
		// Push is stopped and caches are cleared first; the next screen is chosen and started
		// afterwards, and the network session, cookies and IM connections are torn down last.
		MPushMessageUtil.stopPush(context);
		ConfigManager.bottoms = null;
		// Runs before the enter type and stored credentials are read below, so those reads see
		// whatever this clearing leaves in place.
		app.exitApp(DJCacheUtil.ClearType.ClearTypeAll);

		/** 功能去留自由配置：移除七鱼CS缓存数据 **/
		if (Configuration.isSupport(context, R.string.QiYu_switch)) {
			// The singleton may not exist yet, so its product list is cleared only when it does;
			// the user info reset below runs whenever the QiYu_switch is on.
			if (SyQiYuManager.mSyQiYuManager != null)
				SyQiYuManager.mSyQiYuManager.getMProduct4QyList().clear();
			// 清除Unicorn
			Unicorn.setUserInfo(null);
		}

		Intent intent = new Intent();
		// The stored enter type picks the screen. 1 re-enters MainActivity as "guest" in the
		// cached enterCommunityID. 2 opens CommunityCategoryActivity as "guest" with noLogin=1.
		// Any other value, including the default -1 when nothing is stored, opens LoginActivity.
		int kEnterType = CacheAppData.readInt(context, "mobile.enter.type",
				-1);
		if (kEnterType == 1) {
			String str = CacheAppData.read(context, "enterCommunityID");
			DJCacheUtil.keepCommunityID(str);
			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, MainActivity.class);
		} else if (kEnterType == 2) {
			DJCacheUtil.keepPersonID(context, "guest");
			intent.setClass(context, CommunityCategoryActivity.class);
			intent.putExtra("noLogin", 1);
		} else {
			intent.putExtra("communityName", DJCacheUtil.read("communityName"));
			intent.setClass(context, LoginActivity.class);
			// Only a logout with fromSession true pre-fills the stored username, and the stored
			// password is added only when getMISEXP returns ExpStateNo.
			if (fromSession) {
				intent.putExtra("Username",
						CacheAppData.readUserName(context));
				// 密码登录， 记住密码
				if (Configuration.ExpState.ExpStateNo == Configuration
						.getMISEXP(context)) {
					intent.putExtra("Password",
							CacheAppData.readUserPassword(context));
				}
			}

		}
		// The next screen is started before the session and cookies are cleared below, so that
		// clean-up runs while the new activity is being launched.
		context.startActivity(intent);

		// 清除HTTP会话
		HttpClientFactory.removeSession();

		// clean cookies
		CookieManager cookieManager = CookieManager.getInstance();
		// Session cookies, all cookies and expired cookies are removed from the platform WebView
		// cookie store.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();

		// clean cookies
		com.tencent.smtt.sdk.CookieManager tencentCookieManager = com.tencent.smtt.sdk.CookieManager
				.getInstance();
		// The com.tencent.smtt.sdk WebView keeps its own cookie store, so it gets the same three
		// removals.
		tencentCookieManager.removeAllCookie();
		tencentCookieManager.removeSessionCookie();
		tencentCookieManager.removeExpiredCookie();

		// 调用服务端basic接口
		BaseServiceFactory.getSynchService(context).basic(
				new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

					@Override
					public void onSuccess(MBasicTransInfo obj) {
						// A success only runs the default handler; the result is not used.
						super.onSuccess(obj);
					}

					// Errors are dropped, so logout carries on whatever the server answers.
					@Override
					public void onError(AppException ex) {
					}
				});

		// 是否支持融云IM
		if (Configuration.isSupport(context, R.string.im_switch)) {
			// Each IM back end is disconnected only when its own switch is on; both run when both
			// switches are on.
			ConnectRongUtils.disconectRong(context);
		}
		if (Configuration.isSupport(context, R.string.fe_im_switch)) {
			FeManager.logout(context);
		}
	}

	/**
	 * 设置入口页面背景
	 * 
	 * @param view
	 */
	public static void setPortalBg(View view) {
		// A backgroudStyle of "1", or an empty one, shows the background image; any other value
		// uses the theme's backgroundColor, with color_edeef2 as the fallback. For example, style
		// "2" gives a plain colour even when a backgroundImage id is set.
		String imgId = ThemeEngine.getInstance()
				.getProperties("backgroundImage");
		String papers_item_style = ThemeEngine.getInstance().getProperties(
				"backgroudStyle");
		if (StringUtil.isNotEmpty(papers_item_style)) {
			if (papers_item_style.equals("1")) {
				setBgImg(view, imgId);
			} else {
				// The drawable is cleared before the colour is set, so no image from an earlier
				// call stays behind.
				view.setBackgroundDrawable(null);
				view.setBackgroundColor(ThemeEngine.getInstance().getColor(
						"backgroundColor",
						R.color.color_edeef2));
			}
		} else {
			setBgImg(view, imgId);
		}
	}

	/**
	 * 设置背景图
	 * 
	 * @param view
	 * @param backgroundImageId
	 */
	@SuppressWarnings("deprecation")
	private static void setBgImg(final View view, String backgroundImageId) {
		// A blank image id means there is no picture to load, so the view falls back to the theme
		// colour straight away.
		if (!StringUtil.isNotBlank(backgroundImageId)) {
			view.setBackgroundDrawable(null);
			view.setBackgroundColor(ThemeEngine.getInstance().getColor(
					"backgroundColor",
					R.color.color_edeef2));
		} else {
			// The download URL is built from the current community id, the image id and the fixed
			// argument "1".
			String urlString = UrlUtil.getPictureDownloadUrl(
					DJCacheUtil.readCommunityID(), backgroundImageId, "1");
			// Loading is asynchronous: the view keeps its current background until one of the
			// callbacks below runs, and the anonymous listener holds a reference to the view until
			// then.
			ImageLoader.loadImage(urlString, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v,
						Bitmap loadedImage) {
					// A completed load with a null bitmap leaves the background untouched, while a
					// failed load falls back to the theme colour.
					if (loadedImage != null) {
						view.setBackgroundDrawable(new BitmapDrawable(
								loadedImage));
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View v,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, v, failReason);
					view.setBackgroundDrawable(null);
					view.setBackgroundColor(ThemeEngine.getInstance().getColor(
							"backgroundColor",
							R.color.color_edeef2));
				}
			});
		}
	}

	/**
	 * 获取应用ICON
	 * 
	 * @param context
	 * @param iconName
	 * @return
	 */
	public static Integer getTopicIcon(Context context, String iconName) {
		// Looks the name up as a "string" resource of this package, so the result is a string
		// resource id, not a drawable. getIdentifier returns 0 for an unknown name; a blank name,
		// an unknown name and an exception all end at icon_topic_default.
		Integer iconId = 0;
		try {
			if (StringUtil.isNotBlank(iconName)) {
				iconId = context.getResources().getIdentifier(iconName,
						"string", context.getPackageName());
			}
		} catch (Exception e) {
			Logger.E("djsq", "获取应用ICON出错", e);
		}
		if (iconId == 0) {
			iconId = R.string.icon_topic_default;
		}
		return iconId;
	}

	/**
	 * 打开预制菜单项
	 * 
	 * @param context
	 * @param presetMenu
	 */
	public static void doEnterActivity(Context context, PresetMenu presetMenu) {
		// A status of 0 disables the item: a toast is shown and nothing opens. A null status is
		// allowed through.
		if (presetMenu.getStatus() != null && presetMenu.getStatus() == 0) {
			ToastUtil.showMessage(context, context.getResources()
					.getString(R.string.new_ac_content_display_no));
			return;
		}
		String mCode = presetMenu.getCode();
		// 各功能模块权限控制
		if (!"sm.menu.allCommunity".equalsIgnoreCase(mCode)) {
			if (!VisitorCommunityUtil.checkPresetMenuAccessControl(context, presetMenu)) {
				return;
			}
		}

		// openType and most codes are compared case-insensitively. A null openType makes both
		// equalsIgnoreCase checks false and drops to the last else.
		if ("native".equalsIgnoreCase(presetMenu
				.getOpenType())) {
			if ("phone".equalsIgnoreCase(mCode)) {

				// For the "phone" code the item's content is used as the number to call.
				IntentUtil.telToSomeOne(context, presetMenu.getContent());

			} else if ("sm.menu.signon".equalsIgnoreCase(presetMenu.getCode())) {
				IntentUtil.openSignIN(context, presetMenu);
			} else if ("sm.menu.signon.checkout"
					.equalsIgnoreCase(presetMenu.getCode())
					|| "sm.menu.group".equalsIgnoreCase(mCode)
					|| "contact".equalsIgnoreCase(mCode)
					|| "sm.menu.addressbook".equalsIgnoreCase(mCode)
					|| "header.bottomMenu.atMe"
							.equalsIgnoreCase(mCode)
					|| "sm.menu.allGroup".equalsIgnoreCase(mCode)
					|| "sm.menu.contacts".equalsIgnoreCase(mCode)) {
				// These codes go through IntentUtil.openIntent with only the presetMenu extra;
				// unlike the generic fallback, no "from" extra is set.
				Intent intent = new Intent();
				intent.putExtra("presetMenu", presetMenu);
				IntentUtil.openIntent(context, intent, presetMenu.getCode());
			} else if ("sm.menu.my.feeds".equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, MyFeedActivity.class);
				intent.putExtra("show_title",
						presetMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.my.feed.send.queue"
					.equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, SendingActivity.class);
				intent.putExtra("show_title",
						presetMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.my.feed.favorites".equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, PersonFavActivity.class);
				intent.putExtra("show_title",
						presetMenu.getmName());
				context.startActivity(intent);
			} else if ("sm.menu.invitation".equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, InviteActivity.class);
				intent.putExtra("show_title",
						presetMenu.getmName());
				context.startActivity(intent);

			} else if ("sm.menu.personal.info"
					.equalsIgnoreCase(mCode)) {
				// 生成URL并打开
				Intent intent = new Intent(context, WebActivity.class);
				// Category 21 with a URL built by Configuration from the current person id, not
				// from the item's content.
				intent.putExtra("category", 21);
				String web_url = Configuration.getPersonDetailUrl(context,
						DJCacheUtil.readPersonID());
				intent.putExtra("web_url", web_url);
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", "sm.menu.personal.info");
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			} else if ("sm.menu.customMainPage"
					.equalsIgnoreCase(mCode)) {// 自定义分主页
				// 内容为空时提示客户不存在
				if (StringUtil.isNotEmpty(presetMenu.getContent())) {
					Intent intent = new Intent();
					intent.putExtra("presetMenu", presetMenu);
					intent.putExtra("from", "portal");
					IntentUtil.openIntent(context, intent,
							presetMenu.getCode());
				} else {
					DJToastUtil.showMessage(context, context.getResources()
							.getString(R.string.no_customer_exist));
				}
			} else if ("customer.menu.service"
					.equalsIgnoreCase(mCode)) {
				/** 功能去留自由配置 **/
				if (Configuration.isSupport(context, R.string.QiYu_switch)) {
					// When QiYu_switch is off, this code does nothing at all.
					SessionListActivity.start(context,
							presetMenu.getmName());
				}
			} else if ("sm.menu.allCommunity"
					.equalsIgnoreCase(mCode)) {
				// Opens the community list with noLogin=5; the guest path in doLogout uses 1 for
				// the same activity.
				addAllCommunity(context);
			} else if ("sm.menu.mobile.setting"
					.equalsIgnoreCase(mCode)) { // 设置
				context.startActivity(new Intent(context,
						SettingActivity.class));
			} else if ("sm.menu.im.favorites"
					.equalsIgnoreCase(mCode)) { // 收藏夹
				FeManager.enterCollectionPage();
			} else if ("sm.menu.im.friends"
					.equalsIgnoreCase(mCode)) { // 朋友圈
				FeManager.enterFriendCirclePage();
			} else if ("sm.menu.im.contacts"
					.equalsIgnoreCase(mCode)) { // 通讯录
				FeManager.enterContactsPage(presetMenu.getmName());
			} else if ("sm.menu.im.list".equalsIgnoreCase(mCode)) { // 会话列表
				FeManager.enterSessionListPage(presetMenu.getmName());
			} else if ("sm.menu.apptowechatapplet".equals(mCode)) {// 接驳微信小程序
				try {
					// The content is parsed as JSON into JSMiniProgramParam; any exception while
					// parsing or launching is only logged, and nothing opens.
					JSMiniProgramParam param = JSONUtil
							.parseJSON(presetMenu.getContent(),
									JSMiniProgramParam.class);
					// 启动微信小程序
					WebCommonUtil.appHikeWeChatAppIn(context, param);
				} catch (Exception e) {
					Logger.E(TAG, "解析微信小程序参数异常");
				}
			} else {
				// Any other native code goes through IntentUtil.openIntent, tagged with "from" =
				// "portal".
				Intent intent = new Intent();
				intent.putExtra("presetMenu", presetMenu);
				intent.putExtra("from", "portal");
				IntentUtil.openIntent(context, intent, presetMenu.getCode());
			}
		} else if ("webview".equalsIgnoreCase(presetMenu
				.getOpenType())) {
			// The five codes share one block, and the checks inside run in order. The push-message
			// substring wins over everything, even over the Portal code; next come Portal and
			// portal-style paths, then serviceForm and inquiryApp; what is left (web and
			// sm.menu.personal.info) takes the generic path.
			if ("sm.menu.personal.info".equalsIgnoreCase(mCode)
					|| "web".equalsIgnoreCase(mCode)
					|| "serviceForm".equalsIgnoreCase(mCode)
					|| "sm.menu.inquiryApp".equalsIgnoreCase(mCode)
					|| "Portal".equalsIgnoreCase(mCode)) {
				if (presetMenu.getContent() != null && presetMenu.getContent().contains("staff.example/myPushMessage")) {
					// The push-message list opens natively in MyFeedActivity with type "13"
					// instead of a web page.
					Intent intent = new Intent(context, MyFeedActivity.class);
					intent.putExtra("type", "13");
					context.startActivity(intent);
				} else if ("Portal".equalsIgnoreCase(mCode)
						|| (presetMenu.getContent() != null
						&& (presetMenu.getContent().contains("/m/p.action")
						|| presetMenu.getContent().contains("/m/site.action")
						|| presetMenu.getContent().contains("/m/c.action")))) {
					// Portal pages and content containing /m/p.action, /m/site.action or
					// /m/c.action open with category 10.
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("category", 10);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
					context.startActivity(intent);
				} else if ("serviceForm"
						.equalsIgnoreCase(mCode)
						|| "sm.menu.inquiryApp".equalsIgnoreCase(mCode)) {
					// Form and inquiry pages open with category 15.
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("category", 15);
					intent.putExtra("web_url", presetMenu.getContent());
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
					context.startActivity(intent);
				} else {
					// Only web and sm.menu.personal.info reach this point; an empty content shows
					// a toast and opens nothing.
					if (TextUtils.isEmpty(presetMenu.getContent())) {
						ToastUtil.showMessage(context, "url无效地址");
						return;
					}
					//不打开网页直接打开直播间
					if (presetMenu.getContent().indexOf("rtmp://videopull.example") > -1) {
						// A content containing this stream prefix opens a live room through
						// Utils.intoRoom instead of a web page, with null as the second argument.
						Utils.intoRoom(context, null, presetMenu.getContent());
						return;
					}
					// 解析链接参数
					if (presetMenu.getContent().indexOf("https://enterHuiUnderstandYou?") > -1
							|| presetMenu.getContent().indexOf("http://enterHuiUnderstandYou?") > -1) {
						// Query parameters are split out of the content URL; productId and scnId
						// default to "" when absent.
						HashMap<String, String> hashMap = Utils
								.getUrlParams(presetMenu.getContent());
						String productId = "";
						String scnId = "";
						if (hashMap.get("productId") != null) {
							productId = hashMap.get("productId");
						}
						if (hashMap.get("scnId") != null) {
							scnId = hashMap.get("scnId");
						}
						Map<String, String> map = JSONUtil.parseJSON(
								hashMap.get("scnId") != null ? hashMap
										.get("parameter")
										: "{'key1': '1231','key2': '231311'}",
								Map.class);
						// Links with this prefix end here; no activity is started.
						return;
					}
					Intent intent = new Intent(context, WebActivity.class);
					String	str = presetMenu.getContent();
					// The category defaults to 10, and the first matching rule wins. Content
					// containing the form-show URL gives 12. Content containing step_url_main
					// gives 21. The personInfo show path gives 21 and appends the current person
					// id; for example ".../md/r/personInfo.action?type=show" becomes
					// "...type=show&personID=<id>". The "&" is safe there because the matched text
					// already holds the "?".
					int type = 10;
					if (str !=null){
						if (str.indexOf(Configuration.getFormShowUrl(context)) != -1) {
							type = 12;
						} else if (str.indexOf(context.getString(R.string.step_url_main))	!= -1) {
							type = 21;
						} else if (str.contains("/md/r/personInfo.action?type=show")){//仅判断包含本身到type=show
							type = 21;
							str = str+"&"+"personID="+DJCacheUtil.readPersonID();
						}
					}

					intent.putExtra("category", type);
					intent.putExtra("web_url", str);
					intent.putExtra("title", presetMenu.getmName());
					intent.putExtra("tagName", presetMenu.getmName());
					intent.putExtra("sourceID", presetMenu.getmID());
					intent.putExtra("sourceType", "10");
					intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
					context.startActivity(intent);
				}

			} else if ("statistical_analysis"
					.equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, WebActivity.class);
				// Statistical analysis pages always use category 10, without the content checks of
				// the generic path.
				intent.putExtra("category", 10);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			}
			// 商城功能入口
			else if ("store.menu.shoppingcart"
					.equalsIgnoreCase(mCode)
					|| "store.menu.cource"
					.equalsIgnoreCase(mCode)
					|| "store.menu.courcelist"
					.equalsIgnoreCase(mCode)
					|| "store.menu.crossshopcourcelist"
					.equalsIgnoreCase(mCode)
					|| "store.menu.myCource"
					.equalsIgnoreCase(mCode)
					|| "store.menu.becomeMember"
					.equalsIgnoreCase(mCode)
					|| "store.menu.myScore"
					.equalsIgnoreCase(mCode)) {// 购物车，课程详情，课程购物车列表，商品购物车列表
				// All seven store codes open their content URL with category 21.
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			}
			// 积分购买
			else if ("store.menu.shopping"
					.equalsIgnoreCase(mCode)
					|| "store.menu.crossshopcommoditylist"
					.equalsIgnoreCase(mCode)
					|| "store.menu.jishispaceedit"
					.equalsIgnoreCase(mCode)
					|| "store.menu.score"
					.equalsIgnoreCase(mCode)
					|| "store.menu.scoreOrderdeal"
					.equalsIgnoreCase(mCode)
					|| "sm.menu.charge"
					.equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				String url = presetMenu.getContent();
				// Only store.menu.shopping gets "&shopType=0" when its URL has no shopType; for
				// example "x?a=1" becomes "x?a=1&shopType=0". The other codes here pass their URL
				// unchanged.
				if ("store.menu.shopping"
						.equalsIgnoreCase(mCode)
						&& !url.contains("shopType")) {
					url = presetMenu.getContent() + "&shopType=0";
				}
				intent.putExtra("web_url", url);
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			}
			// 商家订单查看
			else if ("store.menu.orderdeal"
					.equalsIgnoreCase(mCode)
					|| "worksshow.menu.myWorks"
					.equalsIgnoreCase(mCode)
					|| "worksshow.menu.worksShow"
					.equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, WebActivity.class);
				// worksShow gets no category extra, so WebActivity receives no value for that key.
				if (!"worksshow.menu.worksShow"
						.equalsIgnoreCase(mCode)) {
					intent.putExtra("category", 21);
				}
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			}
			// 我的问询，待办订单，商家订单列表
			else if ("common_iconLeft26_serviceForm"
					.equalsIgnoreCase(mCode)
					|| "sm.menu.my.inquiry"
					.equalsIgnoreCase(mCode)
					|| "sm.menu.my.orderdeal"
					.equalsIgnoreCase(mCode)
					|| "store.menu.shoplist"
					.equalsIgnoreCase(mCode)) {
				Intent intent = new Intent(context, WebActivity.class);
				// my.inquiry and shoplist get category 15; my.orderdeal and
				// common_iconLeft26_serviceForm get 21.
				intent.putExtra(
						"category",
						!"sm.menu.my.orderdeal"
								.equalsIgnoreCase(mCode)
								&& !"common_iconLeft26_serviceForm"
								.equalsIgnoreCase(mCode) ? 15
								: 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			} else if ("sm.menu.invitation"
					.equalsIgnoreCase(mCode)) {// 分享有礼
				// In the webview branch an invitation opens its content URL with category 23; in
				// the native branch the same code opens InviteActivity instead.
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 23);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			} else if ("sm.menu.notes.show"
					.equalsIgnoreCase(mCode)
					|| "sm.menu.notes.myNotes"
					.equalsIgnoreCase(mCode)) {// 达人风采
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("category", 21);
				intent.putExtra("web_url", presetMenu.getContent());
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			} else {
				// The generic webview path picks the category like the one above (10, 12 or 21)
				// but has no personInfo rule and no empty-content check.
				Intent intent = new Intent(context, WebActivity.class);
				String	str = presetMenu.getContent();
				int type = 10;
				if (str !=null){
					if (str.indexOf(Configuration.getFormShowUrl(context)) != -1) {
						type = 12;
					} else if (str.indexOf(context.getString(R.string.step_url_main))	!= -1) {
						type = 21;
					}
				}

				intent.putExtra("category", type);
				intent.putExtra("web_url", str);
				intent.putExtra("title", presetMenu.getmName());
				intent.putExtra("tagName", presetMenu.getmName());
				intent.putExtra("sourceID", presetMenu.getmID());
				intent.putExtra("sourceType", "10");
				intent.putExtra("subMainPageCompanyID", presetMenu.getSubMainPageCompanyID());
				context.startActivity(intent);
			}
		} else {
			// Unknown or null openType values are handed to IntentUtil.openIntent the same way as
			// unmatched native codes.
			Intent intent = new Intent();
			intent.putExtra("presetMenu", presetMenu);
			intent.putExtra("from", "portal");
			IntentUtil.openIntent(context, intent, presetMenu.getCode());
		}
	}

	/**
	 * Lets the community list be opened from a menu item; noLogin=5 marks this entry point for
	 * CommunityCategoryActivity.
	 */
	private static void addAllCommunity(Context context) {
		Intent ccIntent = new Intent();
		ccIntent.setClass(context, CommunityCategoryActivity.class);
		ccIntent.putExtra("noLogin", 5);
		context.startActivity(ccIntent);
	}

	/**
	 * 打开action
	 * 
	 * @param DJToolsActivity
	 * @param action
	 */
	public static void doEnterActivityByAction(Activity DJToolsActivity,
			MAction action) {
		Context context = DJToolsActivity;
		// The action's content is parsed as a JSON map of strings, and the code picks what
		// happens. Joining a community uses startActivity. Joining a group uses
		// startActivityForResult with request code 0, so the calling activity gets the result. A
		// login code returns result code 2002 with the credentials and finishes the caller. Any
		// other code shows a toast.
		if ("action.uc.join.community".equalsIgnoreCase(action.getCode())) { // 加入社区二维码
			Map<String, String> dataMap;
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			dataMap = JSONUtil.parseJSON(action.getContent(), type);
			String cID = dataMap.get("cID");
			Intent intent = new Intent(context, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", cID);
			intent.putExtra("action", action);
			DJToolsActivity.startActivity(intent);
		} else if ("action.uc.join.group".equalsIgnoreCase(action.getCode())) { // 加入群二维码
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> dataMap = JSONUtil.parseJSON(
					action.getContent(), type);
			String cID = dataMap.get("cID");
			String gID = dataMap.get("gID");
			Intent intent = new Intent(context, QrcodeResultActivity.class);
			intent.putExtra("joinCommunityID", cID);
			intent.putExtra("joinGroupID", gID);
			intent.putExtra("action", action);
			// Request code 0 sends QrcodeResultActivity's result back to the calling activity's
			// onActivityResult.
			DJToolsActivity.startActivityForResult(intent, 0);
		} else if ("action.uc.login.by.password".equalsIgnoreCase(action
				.getCode())) { // 登录的二维码
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> dataMap = JSONUtil.parseJSON(
					action.getContent(), type);
			Intent intent = new Intent();
			intent.putExtra("username", dataMap.get("username"));
			intent.putExtra("password", dataMap.get("password"));
			// The calling activity must have been started for a result; whoever started it
			// receives code 2002 with the "username" and "password" extras.
			DJToolsActivity.setResult(2002, intent);
			DJToolsActivity.finish();
		} else {
			// 统一提示
			ToastUtil.showMessage(context, "不支持的二维码");
		}
	}

	public static String ByteArrayToString(byte[] ba) {
		// Appends the signed decimal value of each byte with no separator; for example {1, -2, 34}
		// gives "1-234".
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < ba.length; i++) {
			sb.append(String.valueOf(ba[i]));
		}
		return sb.toString();
	}

	/*
	 * Bytes[]转Hex string
	 */
	public final static String bytesToHexString(byte[] bArray) {
		// The capacity is only a starting size; the output is two characters per byte, and the
		// buffer grows as needed.
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff". A single hex
			// digit is padded with a leading 0, so 10 gives "0a".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toLowerCase());
		}
		return sb.toString();
	}

	/**
	 * Hex string 转byte[]
	 * 
	 * @param hex
	 * @return
	 */
	public static byte[] hexStringToByte(String hex) {
		// Each pair of characters forms one byte, and an odd trailing character is ignored. For
		// "1f", the high nibble is 1 shifted left 4 (16) ORed with 15, which gives 31.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
		}
		return result;
	}

	private static byte toByte(char c) {
		// Returns the character's position among the lowercase hex digits, 0 to 15; a character
		// not in that set gives -1.
		byte b = (byte) "0123456789abcdef".indexOf(c);
		return b;
	}

}
