/*
 * Keeps a process-wide JSON object of detection fields with placeholder defaults, read and updated
 * under the instance lock. It covers a wider set of fields than RuntimeConfig. reload and the
 * offline callback each forward to a native entry with their own selector. getConfig returns the
 * live object, so callers see later changes from putValue.
 */
package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;
import com.bangcle.everisk.core.OfflineCallBack;
import com.bangcle.everisk.core.OfflineType;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerTask {

	public static ServerTask instance = new ServerTask();

	public JSONObject config;

	public ServerTask() {
		try {
			config = new JSONObject("{\"udid\":\"-1\",\"is_root\":-1,\"is_emulator\":-1,\"is_multi_open\":-1,\"is_inject\":-1,\"is_debug\":-1,\"is_http_proxy\":-1,\"is_risk_frame\":-1,\"is_risk_env\":-1}");
		} catch (JSONException e) {

		}
	}

	public JSONObject getConfig() {
		synchronized (this) {
			return this.config;
		}
	}

	public void putValue(String key, Object value) {
		synchronized (this) {
			try {
				// A null key or a non-finite number makes put throw, and the empty catch drops the
				// value. A null value removes the key.
				this.config.put(key, value);
				String msg = " f set key = " + key + ", value = " + value;
			} catch (JSONException e) {
			}
		}
	}

	public OfflineCallBack offlineCallback = new OfflineCallBack() {
		@Override
		public void onResult(OfflineType type, Object obj) {
			// Handled in native code
			JniLib1660036893.cV(this, type, obj, 92);
		}
	};

	public void reload() {
		JniLib1660036893.cV(this, 93);
	}
}
