/*
 * Shares a link to QQ through the Tencent SDK. init creates one Tencent instance, held in a static
 * field shared by all QQShare objects. share packs the message into a Bundle and hands it to a new
 * SDK QQShare object. The SDK callbacks forward success, failure or cancel to the stored listener
 * and then release that object. init must run before share, and each share creates its own SDK
 * object.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralmetra.R;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQShare extends BaseShare {
	private com.tencent.connect.share.QQShare mQQShare = null;
	public static Tencent mTencent;
	private int shareType = 1;

	public QQShare(Context mContext) {
		super(mContext);
	}

	public void init() {
		// Only the first call creates the instance; later calls reuse it and only set type.
		if (mTencent == null) {
			// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
			// 其中APP_ID是分配给第三方应用的appid，类型为String。
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		type = "QQ";
	}

	public void share(ShareMessage message, IShareListener shareListener) {
		this.shareListener = shareListener;
		// Reads mTencent, so init has to have run first.
		mQQShare = new com.tencent.connect.share.QQShare(mContext, mTencent.getQQToken());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", message.getTitle());// 标题
		params.putString("summary", message.getDescription());// 摘要
		params.putString("targetUrl", message.getUrl());// 内容地址
		// With no image URL, it falls back to a server image URL built from the configured web
		// host and the cached community ID.
		if (message.getImageUrl() != null) {
			params.putString("imageUrl", message.getImageUrl());// 网络图片地址
		} else {
			String image = Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID=" + DJCacheUtil.readCommunityID();
			params.putString("imageUrl", image);// 网络图片地址
		}
		params.putString("appName", mContext.getString(R.string.app_name));// 应用名称
		doShareToQQ(params);
	}

	private void doShareToQQ(final Bundle params) {
		// The cast requires the context passed to the constructor to be an Activity.
		final Activity activity = (Activity) mContext;
		mQQShare.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onError(UiError e) {
				if (shareListener != null) {
					shareListener.onFail(e.errorMessage);
				}
				// Each terminal callback releases the SDK object after notifying the listener, so
				// the next share starts with a new one.
				releaseResource();
			}

			@Override
			public void onComplete(Object response) {
				if (shareListener != null) {
					shareListener.onSuccess();
				}
				releaseResource();
			}

			@Override
			public void onCancel() {
				if (shareListener != null) {
					shareListener.onCancle();
				}

				releaseResource();
			}

			@Override
			public void onWarning(int p) {
			}
		});
	}

	protected void releaseResource() {
		// The null check turns a second release into a no-op.
		if (mQQShare != null) {
			mQQShare.releaseResource();
			mQQShare = null;
		}
	}

	@Override
	public boolean isInstalled() {

		// Returns true if either of the two package names is installed.
		return isAvilible(mContext, "com.tencent.mqq", "com.tencent.mobileqq");

	}

	/**
	 * 检测这些包名中是否有对应的应用存在
	 */
	private boolean isAvilible(Context context, String... packageName) {
		// Collects every installed package name, then returns true at the first requested name
		// found. If no names are passed, it returns false.
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		boolean result = false;
		for (String allPackName : packageName) {
			if (pName.contains(allPackName)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
