/*
 * Adapts an asynchronous callback to the chain. Success passes the result on through next. Failure
 * passes an error on, preferring the constructor's message over the callback's when one was given.
 */
package com.obvalin.teatalk.flow;

import android.text.TextUtils;

import com.obvalin.teatalkavsdk.CakeCallback;

public abstract class CallBackAction<I, O> extends BaseAction<I, O> {
	private CakeCallback.ICallBack<O> callBack = new CakeCallback.ICallBack<O>() {

		@Override
		public void onSuccess(O result) {
			CallBackAction.this.next(result);
		}

		@Override
		public void onError(int reason, String msg) {
			CallBackAction.this.error(reason, !TextUtils.isEmpty(errorMsg) ? errorMsg : msg);
		}
	};

	public CakeCallback.ICallBack<O> getCallBack() {
		return callBack;
	}

	private String errorMsg;
	public CallBackAction(){};

	public CallBackAction(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
