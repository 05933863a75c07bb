/*
 * Shares to Weibo through the Weibo SDK. init registers the app with an AuthInfo. If the Weibo app
 * is present, init starts OAuth authorization, whose listener saves a valid token through
 * AccessTokenKeeper and shows toasts; otherwise it shows a not-supported message. share builds a
 * WeiboMultiMessage with text, plus an image when ShareManager.bitmap is set, and sends it through
 * the same IWBAPI. share and isInstalled both use mWBAPI, so init must run before either.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class SinaWeiBoShare extends BaseShare {

	private IWBAPI mWBAPI;

	private static final String APP_KY = "";
	private static final String REDIRECT_URL = "http://www.sina.com";
	/**
	 * OAuth permissions requested during authorization, joined into one comma-separated string.
	 */
	private static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
	public SinaWeiBoShare(Context mContext) {
		super(mContext);
	}



	public void init() {
		initSdk();

		// Authorization is attempted only when the Weibo app is installed.
		if (mWBAPI.isWBAppInstalled()) {
			startAuth();
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.sina_nonsupport_weibo));
		}

		// type is set even when the app is missing.
		type = "XINLANGWEIBO";
	}

	private void initSdk() {
		// Each call creates and registers a new IWBAPI, replacing the earlier one.
		AuthInfo authInfo = new AuthInfo(mContext, APP_KY, REDIRECT_URL, SCOPE);
		mWBAPI = WBAPIFactory.createWBAPI(mContext);
		mWBAPI.registerApp(mContext, authInfo);
	}

	public void share(ShareMessage message, IShareListener shareListener) {
		this.shareListener = shareListener;
		if (mWBAPI.isWBAppInstalled()) {
			sendMultiMessage(message);
		} else {
			DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.sina_nonsupport_weibo));
		}
	}

	private void sendMultiMessage(ShareMessage mess) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(mess);
		
		// The image is attached only when the shared bitmap exists, but its path comes from the
		// message image URL, not from the bitmap.
		if(ShareManager.bitmap != null){
			//分享图片
			weiboMessage.imageObject = getImageObj(mess);
		}
		// The cast requires the context to be an Activity.
		mWBAPI.shareMessage((Activity) mContext, weiboMessage, true);
	}
	
	private TextObject getTextObj(ShareMessage message) {
		TextObject textObject = new TextObject();
		// Title and description are joined with "-", for example "A" and "B" give "A-B". That text
		// goes through getLimitLengthString with 20, gets the heading prefixed and the URL
		// appended with no separator.
		String textContent = message.getTitle()+"-"+message.getDescription();
		textContent = getHeadString()+StringUtil.getLimitLengthString(textContent, 20)+message.getUrl();
		textObject.text = textContent;
		return textObject;
	}

	private ImageObject getImageObj(ShareMessage message) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImagePath(message.getImageUrl());
		return imageObject;
	}

	@Override
	public boolean isInstalled() {
		return mWBAPI.isWBAppInstalled();
	}

	private void startAuth() {
		mWBAPI.authorize((Activity) mContext, new AuthListener());
	}

	class AuthListener implements WbAuthListener {

		@Override
		public void onComplete(Oauth2AccessToken token) {
			Toast.makeText(mContext, "微博授权成功", Toast.LENGTH_SHORT).show();
			// The first toast shows on every completion. A second toast then reports whether the
			// token is valid, and only a valid token is saved.
			if (token.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext, token);
				Toast.makeText(mContext, mContext.getResources().getString(R.string.sina_auth_success), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, R.string.sina_auth_failed, Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(mContext, "微博授权出错", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext, "微博授权取消", Toast.LENGTH_SHORT).show();
		}
	}

}
