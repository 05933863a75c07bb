/*
 * Shares a link to Qzone through the Tencent SDK, using its own static Tencent field, separate
 * from QQShare's. init creates that instance if none exists and sets the type. share fills a
 * Bundle and creates a new QzoneShare, and the SDK callbacks notify the listener and then release
 * that object. The image goes in as a one-element list, and the SDK call is started from a new
 * thread. init must run before share.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQZoneShare extends BaseShare {
	private QzoneShare mQzoneShare = null;
	public static Tencent mTencent;

	public QQZoneShare(Context mContext) {
		super(mContext);
	}

	public void init() {

		if (mTencent == null) {
			// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
			// 其中APP_ID是分配给第三方应用的appid，类型为String。
			mTencent = Tencent.createInstance(Configuration.getTencentQQKey(mContext), mContext.getApplicationContext());
		}
		type = "QQKONGJIAN";

	}

	/**
	 * Sent as req_type. This class never reassigns it, so it stays 1.
	 */
	private int shareType = 1;

	public void share(ShareMessage message, IShareListener shareListener) {
		this.shareListener = shareListener;

		mQzoneShare = new QzoneShare(mContext, mTencent.getQQToken());
		final Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", message.getTitle());// 标题
		params.putString("summary", message.getDescription());// 摘要
		params.putString("targetUrl", message.getUrl());// 内容地址
		// Qzone takes the image as a string list under imageUrl. One entry is added: the message
		// image, or the fallback URL built from the web host and community ID.
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (message.getImageUrl() != null) {
			imageUrls.add(message.getImageUrl());
		} else {
			String image = Configuration.getWebHost(mContext) + "/file/loadCustomizationPic.img?cID="+DJCacheUtil.readCommunityID();
			imageUrls.add(image);
		}
		params.putStringArrayList("imageUrl", imageUrls);

		doShareToQzone(params);
	}

	private void doShareToQzone(final Bundle params) {
		final Activity activity = (Activity) mContext;
		// The SDK share call is started from a new thread rather than the caller's.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mQzoneShare.shareToQzone(activity, params, new IUiListener() {

					@Override
					public void onCancel() {
						if (shareListener != null) {
							shareListener.onCancle();
						}

						// Each terminal callback releases the SDK object after notifying the
						// listener.
						releaseResource();
					}

					@Override
					public void onError(UiError e) {
						if (shareListener != null) {
							shareListener.onFail(e.errorMessage);
						}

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
					public void onWarning(int p) {
					}
				});
			}
		}).start();
	}

	// 释放资源
	public void releaseResource() {
		// The null guard makes repeated releases do nothing.
		if (mQzoneShare != null) {
			mQzoneShare.releaseResource();
			mQzoneShare = null;
		}
	}

	@Override
	public boolean isInstalled() {
		
		// Checks each package name separately, so the installed-package list may be fetched twice.
		// Returns true if either name is present.
		return (isAvilible(mContext, "com.tencent.mobileqq") || isAvilible(mContext, "com.tencent.mqq"));

	}

	/**
	 * 检测该包名所对应的应用是否存在
	 */
	private boolean isAvilible(Context context, String packageName) {
		// Builds a list of every installed package name and tests it for the one requested name.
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
		// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
		return pName.contains(packageName);
	}
}
