/*
 * Holds the SDK's initialization parameters in one shared instance obtained through init, which
 * also records the app id and key in SDKConfig's static fields. The parameter lifecycle methods
 * inherited from BaseParamsHandler, together with getToken and reset, forward this instance and an
 * index from 47 to 57 to JniLib1687659138. Only getUserId reads a field directly.
 */
package com.ralmetra.params;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.contact.SDKConfig;
import com.ralmetra.params.base.BaseParamsHandler;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

// Method bodies are dispatched to native code by index.
public class SdkInitializer extends BaseParamsHandler {

	private final String                TAG                 = SdkInitializer.class.getSimpleName();
	private static volatile SdkInitializer INSTANCE;

	private static final byte[]         EMPTY_KEY           = new byte[16];
	private String token;

	private String userId;
	private Map<String, Object> extras;
	private Map<String, Object> headers;

	/**
	 * Uses double-checked locking: the volatile INSTANCE lets the unlocked first check see a fully
	 * constructed object, and the second check inside the lock stops two racing threads from each
	 * creating one.
	 */
	public static SdkInitializer init(String appId, String appKey) {
		if (INSTANCE == null) {
			synchronized (SdkInitializer.class) {
				if (INSTANCE == null) {
					INSTANCE = new SdkInitializer();
				}
			}
		}

		// These writes run on every call and outside the lock, so the latest init call's appId and
		// appKey replace earlier values in SDKConfig.
		SDKConfig.appId = appId;
		SDKConfig.appKey = appKey;

		return INSTANCE;
	}

	/**
	 * Because the constructor is private, init is the only way to obtain an instance.
	 */
	private SdkInitializer() {
	}

	@Override
	public void initParams() {
		JniLib1687659138.cV(this, 47);
	}

	/**
	 * Returns the field as held, without a call into JniLib1687659138.
	 */
	public String getUserId() {
		return userId;
	}

	@Override
	public String getParamString() {
		return (String) JniLib1687659138.cL(this, 48);
	}

	@Override
	public ParamsCheckResult checkParamValues() {
		return (ParamsCheckResult) JniLib1687659138.cL(this, 56);
	}

	@Override
	public ParamsCheckResult checkParam( String args ) {
		return (ParamsCheckResult) JniLib1687659138.cL(this, args, 49);
	}

	@Override
	public ParamsCheckResult checkRequiredParams() {
		return (ParamsCheckResult) JniLib1687659138.cL(this, 52);
	}

	@Override
	public ParamsCheckResult checkParamFormat() {
		return (ParamsCheckResult) JniLib1687659138.cL(this, 54);
	}

	public String getToken() {
		return (String) JniLib1687659138.cL(this, 53);
	}

	@Override
	public void prepareParams() {
		JniLib1687659138.cV(this, 55);
	}

	@Override
	public Map<String, Object> getParams() {
		return (Map) JniLib1687659138.cL(this, 57);
	}

	/**
	 * reset uses index 51 and clearParams uses 50, so they are distinct calls.
	 */
	public void reset() {
		JniLib1687659138.cV(this, 51);
	}

	@Override
	public void clearParams() {
		JniLib1687659138.cV(this, 50);
	}
}
