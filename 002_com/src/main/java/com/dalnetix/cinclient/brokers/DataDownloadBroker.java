/*
 * Builds download control requests with code 21, each naming its transfer by a key in header 18,
 * and routes replies for the start and confirm events to an IDataDownloadListener. Pause and
 * transport events have no case in either handler, so they produce no callback.
 */
package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.core.IDataDownloadListener;

public class DataDownloadBroker extends BaseBroker{
	public static final int EVENT_START = 33;
	public static final int EVENT_TRANSPORT = 34;
	public static final int EVENT_CONFIRM = 35;
	public static final int EVENT_PAUSE = 37;

	@Override
	public void onRespNotOk(byte failedType, CinTransaction trans) {
		int event = getEvent(trans);
		String key;
		switch (event) {
			case EVENT_CONFIRM:
				key = trans.request().getHeader((byte) 18).getString();
				((IDataDownloadListener)_listener).onConfirmResult(false, key);
				break;

			case EVENT_START:
				key = trans.request().getHeader((byte) 18).getString();
				// A failed start whose response code is -124 or -123 is reported as
				// onServerNotExist. Any other failure, including one with no response, is reported
				// as a refused confirm for the same key.
				if (trans.response() != null && (trans.response().isResponseCode((byte) -124)
						|| trans.response().isResponseCode((byte) -123))) {
					((IDataDownloadListener)_listener).onServerNotExist(key);
					
				} else {
					((IDataDownloadListener)_listener).onConfirmResult(false, key);
					
				}
				break;
		}
		
	}

	@Override
	public void onResponseOk(CinTransaction trans, CinResponse response) {
		int event = getEvent(trans);
		String key;
		switch (event) {
			case EVENT_CONFIRM:
				key = trans.request().getHeader((byte) 18).getString();
				((IDataDownloadListener)_listener).onConfirmResult(true, key);
				break;

			case EVENT_START:
				((IDataDownloadListener)_listener).onStartOK();
				break;
		}
	}
	
	/**
	 * type, start, end and priority go unchecked into headers 7, 10, 19 and 12; a successful reply
	 * calls onStartOK without the key.
	 */
	public static CinRequest start(String key, int type, int start, int end, int priority) {
		CinRequest req = getRequest((byte) 21, EVENT_START);
		addHeader(req, (byte) 18, key);
		addHeader(req, (byte) 7, type);
		addHeader(req, (byte) 10, start);
		addHeader(req, (byte) 19, end);
		addHeader(req, (byte) 12, priority);
		return req;
	}
	
    public static CinRequest pause(String key) {
		CinRequest req = getRequest((byte) 21, EVENT_PAUSE);
		addHeader(req, (byte) 18, key);
		return req;
	}
	
	/**
	 * allow goes in header 7, and either outcome is reported with the key read back from the
	 * request.
	 */
	public static CinRequest confirm(String key, int allow) {
		CinRequest req = getRequest((byte) 21, EVENT_CONFIRM);
		addHeader(req, (byte) 18, key);
		addHeader(req, (byte) 7, allow);
		return req;
	}
}
