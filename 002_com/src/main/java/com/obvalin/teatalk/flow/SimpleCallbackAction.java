/*
 * Adapts a result-less callback to the chain. getCallBack stores the value to emit, and a later
 * success forwards it. A failure forwards an error, preferring the constructor's message. Only one
 * value is held, so each getCallBack call replaces it.
 */
package com.obvalin.teatalk.flow;

import android.text.TextUtils;

import com.obvalin.teatalkavsdk.CakeCallback;

public abstract class SimpleCallbackAction<I, O> extends BaseAction<I, O> {

	private CakeCallback.ISimpleCallBack callBack = new CakeCallback.ISimpleCallBack() {

		@Override
		public void onSuccess() {
			SimpleCallbackAction.this.next(data);
		}

		@Override
		public void onError(int reason, String msg) {
			SimpleCallbackAction.this.error(reason, !TextUtils.isEmpty(errorMsg) ? errorMsg : msg);
		}
	};


	private O data;
	private String errorMsg;
	public SimpleCallbackAction(){};

	public SimpleCallbackAction(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public CakeCallback.ISimpleCallBack getCallBack(O data) {
		this.data = data;
		return callBack;
	}
}
