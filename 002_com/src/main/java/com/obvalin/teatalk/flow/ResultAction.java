/*
 * Ends a chain by forwarding each result or error to any successor, then handing it to the
 * callback. call simply passes its input through next.
 */
package com.obvalin.teatalk.flow;

import com.obvalin.teatalkavsdk.CakeCallback;

public class ResultAction<O> extends BaseAction<O, O> {

	CakeCallback.ICallBack<O> callBack;

	ResultAction(CakeCallback.ICallBack<O> callBack) {
		this.callBack = callBack;
	}

	@Override
	public void call(O i) {
		next(i);
	}

	@Override
	public void next(O out) {
		super.next(out);
		if (callBack != null) {
			callBack.onSuccess(out);
		}
	}

	@Override
	public void error(int code, String errorMsg) {
		super.error(code, errorMsg);
		if (callBack != null) {
			callBack.onError(code, errorMsg);
		}
	}
}
