/*
 * Overrides GAHttpPresenter's failure handling. A failure message carrying the expired-login text
 * opens a switching dialog: its ok button only logs when needLogin() is true and the user is not
 * logged in, and its other button does nothing. Other messages are logged.
 */
package com.symetor.fintech.app.productions.bjtga.ui.home.helper;

import android.util.Log;

import com.symetor.fintech.app.commons.ga.http.presenter.GAHttpPresenter;
import com.symetor.fintech.app.commons.ga.http.utils.dialog.CommonBaseTools;
import com.symetor.fintech.app.commons.ga.http.utils.user.UserInfoUtil;
import com.symetor.fintech.app.commons.ga.http.viewinterface.IGAHttpView;

public class JNTGAHttpPresenter<V extends IGAHttpView> extends GAHttpPresenter<V> {
	public JNTGAHttpPresenter(V v) {
		super(v);
	}

	@Override
	public void onHttpFailure(int requestCode, String failureMessage) {

		// A dialog is shown when the message contains the expired-login text and no connection
		// exception text; every other failure is just logged.
		if(failureMessage.contains("登录已过期")){
		// An expired-login message that also contains the connection-exception text skips the
		// dialog and is not logged either.
		if(failureMessage !=null && !failureMessage.contains("java.net.ConnectException")){

			CommonBaseTools.getInstance().switchingDialog(new CommonBaseTools.OnListener() {
				@Override
				public void ok() {
					// Nothing here opens a login screen or clears a session; the check leads only
					// to a log line.
					if (needLogin() && !UserInfoUtil.isLogin()) {
						Log.e("e", "Presenter token过期拦截：" + getClass().getSimpleName());
					}
				}

				@Override
				public void on() {

				}
			});
		}}else{
			Log.e("e","Presenter 网络出现错误!");
		}


	}
}
