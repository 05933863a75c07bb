/*
 * Manages session parameters through one lazily created shared instance. setParams, refresh and
 * the BaseParamsHandler overrides each forward this instance, with any arguments, and an index
 * from 14 to 24 to JniLib1687659138. Results of cL are cast to the declared return type.
 */
package com.ralmetra.params;

import com.ralmetra.business.domain.ParamsCheckResult;
import com.ralmetra.params.base.BaseParamsHandler;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

// Method bodies are dispatched to native code by index.
public class SessionManager extends BaseParamsHandler {
	private final String    TAG     = SessionManager.class.getSimpleName();
	private static volatile SessionManager INSTANCE;
	private String sessionId;

	/**
	 * Double-checked locking on the volatile INSTANCE, so concurrent first callers get the same
	 * object.
	 */
	public static SessionManager getInstance() {
		if ( INSTANCE == null ) {
			synchronized ( SessionManager.class ) {
				if ( INSTANCE == null ) {
					INSTANCE = new SessionManager();
				}
			}
		}
		return INSTANCE;
	}

	private SessionManager() {
	}

	@Override
	public void initParams() {
		JniLib1687659138.cV( this, 14 );
	}

	/**
	 * Uses index 15, separate from initParams at 14.
	 */
	public void refresh() {
		JniLib1687659138.cV( this, 15 );
	}

	private String token;

	private String userId;
	private Map<String, Object> extras;
	private Map<String, Object> headers;

	@Override
	public void prepareParams() {
		JniLib1687659138.cV( this, 22 );
	}

	@Override
	public String getParamString() {
		return (String) JniLib1687659138.cL( this, 16 );
	}

	@Override
	public ParamsCheckResult checkParamValues() {
		return (ParamsCheckResult) JniLib1687659138.cL( this, 23 );
	}

	@Override
	public ParamsCheckResult checkParam( String args ) {
		return (ParamsCheckResult) JniLib1687659138.cL( this, args, 17 );
	}

	@Override
	public ParamsCheckResult checkRequiredParams() {
		return (ParamsCheckResult) JniLib1687659138.cL( this, 19 );
	}

	@Override
	public ParamsCheckResult checkParamFormat() {
		return (ParamsCheckResult) JniLib1687659138.cL( this, 20 );
	}

	/**
	 * Passes bankId and publicKey together with index 21 and casts the result to SessionManager so
	 * calls can be chained, for example getInstance().setParams(id, key).prepareParams().
	 */
	public SessionManager setParams( String bankId, String publicKey ) {
		return (SessionManager) JniLib1687659138.cL( this, bankId, publicKey, 21 );
	}

	@Override
	public Map<String, Object> getParams() {
		return (Map) JniLib1687659138.cL( this, 24 );
	}

	@Override
	public void clearParams() {
		JniLib1687659138.cV( this, 18 );
	}
}
