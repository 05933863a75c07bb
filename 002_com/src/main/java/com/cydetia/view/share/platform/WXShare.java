/*
 * Shares a web page to WeChat, either to a chat or to the timeline, as chosen by sendTarget in the
 * constructor. Each method creates its own IWXAPI from the configured app ID. share builds a
 * WXMediaMessage with the URL, title, description and an optional thumbnail from
 * ShareManager.bitmap, then sends it. The listener goes into a static field that hides BaseShare's
 * instance field, so it can be reached without a WXShare instance.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare extends BaseShare {

	public static IShareListener shareListener;
	public static final int TO_SESSION = 1;
	public static final int TO_TIMELINE = 2;

	/**
	 * Any value other than TO_SESSION or TO_TIMELINE leaves req.scene unset by this code.
	 */
	public int sendTarget = TO_SESSION;

	public WXShare(Context mContext, int sendTarget) {
		super(mContext);
		this.sendTarget = sendTarget;
	}

	/**
	 * Registers the app ID with WeChat. The API object is not kept, and share and isInstalled each
	 * create their own.
	 */
	public void init() {
		final String APP_ID = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		api.registerApp(APP_ID);

	}

	public void share(ShareMessage message, IShareListener shareListener) {
		WXShare.shareListener = shareListener;
		final String APP_ID = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);

		// 检查手机或者模拟器是否安装了微信
		boolean isWXInstalled = api.isWXAppInstalled();
		// If WeChat is missing, nothing is sent and only a toast is shown; the listener is not
		// called.
		if (isWXInstalled) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = message.getUrl();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			msg.title = message.getTitle();
			msg.description = message.getDescription();
			
			// The thumbnail is added only when the shared bitmap has been set.
			if(ShareManager.bitmap != null){
				// 用位图生成缩略图数据
				byte[] thumbData = ImageUtil.bmpToByteArray(ShareManager.bitmap,false);
				msg.thumbData = thumbData;
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction(message.getWxType());
			req.message = msg;
			if (TO_SESSION == sendTarget) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else if (TO_TIMELINE == sendTarget) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}

			api.sendReq(req);
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.wx_nonsupport_wechat));
		}

	}

	private static String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the message's WeChat type, or uses the time
		// alone when the type is null. For example, type "webpage" at 1000 ms gives "webpage1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public boolean isInstalled() {
		
		final String APP_ID = Configuration.getWeChat(mContext);

		IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);

		// 检查手机或者模拟器是否安装了微信
		return api.isWXAppInstalled();
	}
	
	@Override
	public String getType() {
		// Derived from sendTarget rather than the type field, so setType does not change what this
		// returns.
		if (TO_TIMELINE == sendTarget) {
			return "WEIXINPENGYOUQUAN";
		}else{
			return "WEIXINPENGYOU";
		}
	}

}
