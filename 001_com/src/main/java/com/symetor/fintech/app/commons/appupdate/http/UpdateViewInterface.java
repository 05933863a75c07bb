/*
 * Callbacks through which the version-query presenter hands each HTTP result or failure message,
 * with its request code, to the view.
 */
package com.symetor.fintech.app.commons.appupdate.http;

import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public interface UpdateViewInterface extends IGAHttpView {

	//请求成功
	void UpdateRequestOnHttpSuccess(int requestCode, Object pResponseBean);



	//请求失败
	void UpdateRequestOnHttpFail(int requestCode, String pMessage);

}
