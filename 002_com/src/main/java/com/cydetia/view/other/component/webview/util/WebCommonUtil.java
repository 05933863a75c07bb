/*
 * Static helpers that hand links to other apps. overrideCcbWeb and overrideYunShanFu start
 * whichever activity resolves the link's scheme; when none does, the first offers a download page
 * or cancel, and the second returns false. Both can pass the link on to handleUrlAction, which
 * finishes the hosting activity when the link's action parameter is "close". appHikeWeChatAppIn
 * builds a mini-program launch request whose path gains the cached person and company IDs.
 */
package com.cydetia.view.other.component.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.model.js.JSMiniProgramParam;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WebCommonUtil {
	private static final String TAG = "WebCommonUtil";

	public static void overrideCcbWeb(final Context context, final String urlLoc) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlLoc));

		// A null resolveActivity result means no installed app handles the scheme, so the user is
		// prompted.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			DialogUtil.showAlert(context, context.getString(R.string.no_ccb_app_download),
					context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Cancel still runs handleUrlAction, so a link with action=close
							// closes the container even without the app.
							WebCommonUtil.handleUrlAction(context, urlLoc);
						}
					}, context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							String url = "https://openbox.mobilem.360.cn/index/d/sid/9347";
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
							// The download page opens only if some activity resolves it. Otherwise
							// the dialog simply closes.
							if (context.getPackageManager().resolveActivity(intent, 0) != null) {
								context.startActivity(intent);
							}
						}
					}, false);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * <p>
	 * Title: appHikeWeChatAppIn
	 * </p>
	 * <p>
	 * Description: Hike WeChat App from App.
	 * </p>
	 * 
	 * @param context
	 * @param param
	 *            {@link JSMiniProgramParam}
	 */
	public static void appHikeWeChatAppIn(Context context, JSMiniProgramParam param) {
		// The app ID comes from Configuration.getWeChat.
		IWXAPI api = WXAPIFactory.createWXAPI(context, Configuration.getWeChat(context));
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = param.getUserName(); // 填小程序原始id
		req.path = param.getPath(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("personID", DJCacheUtil.readPersonID());
		paramMap.put("companyID", DJCacheUtil.readCommunityID());
		// personID and companyID are added to the mini-program path through UrlUtil.appendParams.
		req.path = UrlUtil.appendParams(req.path, paramMap);
		int type = 0;
		// Integer.valueOf throws on a null or non-numeric value, which is logged and leaves type
		// at 0. A value of "2" gives 2.
		try {
			type = Integer.valueOf(param.getMiniProgramType());
		} catch (Exception e) {
			Logger.E(TAG, "解析微信小程序JS参数[MiniProgramType]异常，使用默认值[0]");
		}
		req.miniprogramType = type; // 可选打开 开发版，体验版和正式版
		api.sendReq(req);
	}

	/**
	 * <p>
	 * Title: overrideYunShanFu
	 * </p>
	 * <p>
	 * Description: 对银联云闪付的集成，有安装云闪付的APK则支持，否则不支持
	 * </p>
	 * 
	 * @param context
	 * @param urlLoc
	 * @return 能打开云闪付时返回true，否则返回false
	 */
	public static boolean overrideYunShanFu(final Context context, final String urlLoc) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlLoc));

		// Returning false lets the caller leave the link to the web view.
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			return false;
		} else {
			context.startActivity(intent);

			// 处理url中的action动作
			handleUrlAction(context, urlLoc);
		}

		return true;
	}

	/**
	 * <p>
	 * Title: handleUrlAction
	 * </p>
	 * <p>
	 * Description: 拦截WEB内发过来的Url事件，目前只有在url中提供了"close"的情况才处理，这个主要是针对有action动作的
	 * Url，如果h5端有其它处理动作，可以在这里加上处理的逻辑。
	 * </p>
	 * 
	 * @param context
	 * @param urlLoc
	 */
	public static void handleUrlAction(final Context context, final String urlLoc) {
		// "action" is compared case-insensitively, so "?action=CLOSE" also closes. Only an
		// Activity context is finished, and any other context leaves this a no-op.
		if (StringUtil.isNotBlank(urlLoc)) {
			UrlUtil.UrlEntity url = UrlUtil.getQueryParam(urlLoc);
			if (url.params.containsKey("action") && "close".equalsIgnoreCase(url.params.get("action"))) {
				// 如果Url中的action等于"close"， 则关闭容器
				if (context instanceof Activity) {
					((Activity) context).finish(); // 如果在activity里，则finish
				}
			}
		}
	}
}
