/*
 * Presenter for the app version query. versionQuery sends the request through GspYyptApiHelper
 * with request code 1. Each success or failure callback first runs the base presenter's handling,
 * then goes to the UpdateViewInterface if a view is attached, so the view receives that same code
 * 1.
 */
package com.symetor.fintech.app.commons.appupdate.http;

import com.symetor.fintech.app.commons.ga.http.bean.request.GspFsx05003RequestBean;
import com.symetor.fintech.app.commons.ga.http.helper.GspYyptApiHelper;
import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;

public class Yypthl16019Presenter extends GAHttpPresenter<UpdateViewInterface> {


	public Yypthl16019Presenter(UpdateViewInterface view) {
		super(view);
	}


	/**
	 * 子类重写此方法,返回是否需要登录。
	 */
	@Override
	protected boolean needLogin() {
		return false;
	}







	public void versionQuery(GspFsx05003RequestBean requestBean){
		GspYyptApiHelper.getInstance().GSP_YYPTHL16019(1,this,requestBean);

	}


	@Override
	public void onHttpSuccess(int requestCode, Object pResponseBean) {
		super.onHttpSuccess(requestCode, pResponseBean);
		// With a null view the result is dropped and nobody is notified.
		if (mView != null) {
			mView.UpdateRequestOnHttpSuccess(requestCode, pResponseBean);
		}

	}

	@Override
	public void onHttpFailure(int requestCode, String pMessage) {
		super.onHttpFailure(requestCode, pMessage);
		if (mView != null) {

			mView.UpdateRequestOnHttpFail(requestCode, pMessage);
		}

	}


}
