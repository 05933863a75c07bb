/*
 * Exposes the SDK's public entry points through one lazily created instance reached by instance().
 * Each instance method forwards this object, its arguments and its own integer index to
 * JniLib1687659138.cV. The static configuration methods forward only their argument and an index,
 * except setSpecialRequirements, which hands its map to the RequirementConfig singleton instead.
 */
package com.ralmetra.api;

import android.content.Context;

import com.ralmetra.config.RequirementConfig;
import com.ralmetra.entity.ExtensionConfig;
import com.fort.andJni.JniLib1687659138;

import java.util.Map;

public class RALMETRA implements SDKInner {

	/**
	 * Typed as the interface and assigned once by instance(); it stays null until the first call.
	 */
	private static SDKInner sdkInner;

	private RALMETRA() {
	}

	public static SDKInner instance() {
		// Locks on the SDKInner interface class rather than on this class, so any other code
		// synchronizing on SDKInner.class contends for the same lock. Checking for null inside the
		// lock stops two racing threads from each creating an instance.
		synchronized ( SDKInner.class ) {
			if ( sdkInner == null ) {
				sdkInner = new RALMETRA();
			}
		}
		// Returned outside the lock; after the first call every caller gets the same object.
		return sdkInner;
	}

	@Override
	public void initSDK( Context context, String appId, String appKey, String version, String channel, String netEnv, SDKInitListener sdkInitListener ) {
		JniLib1687659138.cV( this, context, appId, appKey, version, channel, netEnv, sdkInitListener, 2 );
	}

	@Override
	public void initSDK( Context context, String appId, String appKey, String version, String channel, String netEnv, String extraParameter, SDKInitListener sdkInitListener ) {
		// Same as the seven-argument overload, but it also passes extraParameter and uses index 3
		// instead of 2.
		JniLib1687659138.cV( this, context, appId, appKey, version, channel, netEnv, extraParameter, sdkInitListener, 3 );
	}

	@Override
	public void intoH5Activity( Context context, String appId, String module, Map keyValue, String netEnv ) {
		JniLib1687659138.cV( this, context, appId, module, keyValue, netEnv, 5 );
	}

	@Override
	public void intoCustomizedH5Activity( Context context, String appId, String module, Map keyValue, String netEnv ) {
		JniLib1687659138.cV( this, context, appId, module, keyValue, netEnv, 4 );
	}

	@Override
	public void inSignForApproveDev( Context context, String appId, String appKey, String version, String channel, String netEnv, SDKInitListener sdkInitListener ) {
		JniLib1687659138.cV( this, context, appId, appKey, version, channel, netEnv, sdkInitListener, 0 );
	}

	@Override
	public void inSignForApproveDev( Context context, String appId, String appKey, String version, String channel, String netEnv, String extraParameter, SDKInitListener sdkInitListener ) {
		// Adds extraParameter to the call and uses index 1 where the shorter overload uses 0.
		JniLib1687659138.cV( this, context, appId, appKey, version, channel, netEnv, extraParameter, sdkInitListener, 1 );
	}

	public static void setSpecialRequirements( Map specialRequirements ) {
		// The only entry point here that does not go through JniLib1687659138.
		RequirementConfig.getInstance().setSpecialRequirements( specialRequirements );
	}

	public static void configureExtendFuncParam( ExtensionConfig extensionConfig ) {
		JniLib1687659138.cV( extensionConfig, 6 );
	}

	public static void setSignRequestHTTPHeader( Map signRequestHTTPHeader ) {
		JniLib1687659138.cV( signRequestHTTPHeader, 7 );
	}
	
}
