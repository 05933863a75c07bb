/*
 * Keeps the user's protocol consent as a single key-value entry in the store named by getSpName,
 * written through keep and read through read from CacheDataBase. Callers go through the lazily
 * created singleton, and a state that was never written reads back as the deny marker.
 */
package com.cydetia.view.other.protocol;

import com.cydetia.mobile.android.base.cache.CacheDataBase;
import com.cydetia.mobile.android.base.constant.BaseConstant;

/**
 * 
 * Description: 协议数据类
 * <p>
 * Cached by key value.
 */
public class CacheProtocolData extends CacheDataBase {
	
	private static CacheProtocolData INSTANCE = null;
	
	private CacheProtocolData(){}
	
	/*
	 * 本地保存的协议状态
	 */
	public final static String LOCAL_PROTOCOL_STATE = "LOCAL_PROTOCOL_STATE";
	/*
	 * 本地协议的同意状态
	 */
	public final static String LOCAL_PROTOCOL_STATE_GRANT = "LOCAL_PROTOCOL_STATE_GRANT_01";
	/*
	 * 本地协议的拒绝状态
	 */
	public final static String LOCAL_PROTOCOL_STATE_DENY = "LOCAL_PROTOCOL_STATE_DENY_01";

	@Override
	public String getSpName() {
		return BaseConstant.CACHE_APP_DATA + "_PROTOCOL";
	}
	
	/**
	 * @Description: 获取单例实例
	 * @return CacheProtocolData 对象
	 */
	public static synchronized CacheProtocolData getInstance(){
		// Created on first call; the synchronized method stops concurrent first calls from
		// creating two instances.
		if ( null == INSTANCE ){
			INSTANCE = new CacheProtocolData();
		}
		return INSTANCE;
	}
	
	/**
	 * 缓存协议同意状态
	 */
	public void cacheStateGrant(){
		keep(LOCAL_PROTOCOL_STATE, LOCAL_PROTOCOL_STATE_GRANT);
	}
	
	/**
	 * 缓存协议拒绝状态
	 */
	public void cacheStateDeny(){
		keep(LOCAL_PROTOCOL_STATE, LOCAL_PROTOCOL_STATE_DENY);
	}
	
	/**
	 * 读取缓存中的协议状态
	 */
	public String readState(){
		String state = read(LOCAL_PROTOCOL_STATE, LOCAL_PROTOCOL_STATE_DENY);
		return state;
	}

}
