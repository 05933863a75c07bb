/*
 * Abstract base for sending a share to one target. Subclasses set type in init, send a
 * ShareMessage in share and report the result to an IShareListener. This class supplies a default
 * image URI and cached "shared from" heading text built from string resources. isInstalled returns
 * true here, so a subclass that does not override it is always treated as available.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.model.ShareMessage;

public abstract class BaseShare {
	protected Context mContext;
	protected String type;
	private String headString = null;
	private String headStringSimple = null;
	/**
	 * Subclasses that store the caller's listener here read it back in their SDK result callbacks.
	 */
	public IShareListener shareListener;

	public BaseShare(Context mContext) {
		this.mContext = mContext;
	}

	public void init() {
	}

	public abstract void share(ShareMessage message, IShareListener shareListener);

	public boolean isInstalled() {

		return true;
	}

	public String getDefaultImagePath() {

		Uri localUri = Uri.parse("android.resource://" + mContext.getResources().getResourcePackageName(R.drawable.app_logo) + "/"
				+ mContext.getResources().getResourceTypeName(R.drawable.app_logo) + "/" + mContext.getResources().getResourceEntryName(R.drawable.app_logo));
		
		Log.v("默认图片路径",localUri.getPath());

		return localUri.toString();
	}

	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	public String getHeadString() {
		// Built only while the cached value is blank: share_from, app_name and share_from_end
		// joined and wrapped in full-width ＃ marks, then reused on later calls.
		if(StringUtil.isBlank(headString)){
			headString = "＃" + mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.ralmetra.R.string.app_name) + mContext.getResources().getString(R.string.share_from_end)+"＃";
		}
		return headString;
	}
	
	public String getHeadStringSimple() {
		// Uses the same three strings as getHeadString but ends with a colon instead of the ＃
		// wrapping, and is cached the same way.
		if(StringUtil.isBlank(headStringSimple)){
			headStringSimple = mContext.getResources().getString(R.string.share_from) + mContext.getResources().getString(com.ralmetra.R.string.app_name) + mContext.getResources().getString(R.string.share_from_end)+":";
		}
		return headStringSimple;
	}
}
