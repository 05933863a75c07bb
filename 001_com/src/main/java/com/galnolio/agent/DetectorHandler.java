/*
 * Delivers one detection result to a listener when run, for example on an executor thread. The
 * listener, the event kind and the JSON result are fixed at construction. run casts the event kind
 * to the type that matches the listener's interface, so a mismatched pair fails with
 * ClassCastException.
 */
package com.galnolio.agent;

import com.bangcle.everisk.core.CallBack;
import com.bangcle.everisk.core.OfflineCallBack;
import com.bangcle.everisk.core.OfflineType;
import com.bangcle.everisk.core.Type;

import org.json.JSONObject;

public class DetectorHandler implements Runnable {

	public final Object target;
	public final Object eventType;
	public final JSONObject result;

	public DetectorHandler(EventDispatcher thiz, Object target, Object eventType, JSONObject result) {
		this.target = target;
		this.eventType = eventType;
		this.result = result;
	}

	@Override
	public void run() {
		// Offline callbacks take an OfflineType, regular ones a Type
		if (this.target instanceof OfflineCallBack) {
			((OfflineCallBack)this.target).onResult((OfflineType)this.eventType, this.result);			
		} else {
			((CallBack)this.target).onResult((Type)this.eventType, this.result);
		}
	}
}
