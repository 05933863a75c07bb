/*
 * A PBOCBSP that drives a PBOCMSP built over the given device. init stores and passes on the
 * context, runs terminal initiation and records the result with setInitOK; an exception gives
 * false.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import android.content.Context;
import android.nfc.Tag;

public class BlueToothPbocBsp extends PBOCBSP {


	public BlueToothPbocBsp(PBOCDEVICE dev) {
		super();
		pbocSdMsp = new PBOCMSP(dev);
	}
	
	@Override
	public boolean init(Context cont) {
		mContext = cont;//retain the reference
		pbocSdMsp.setContext(cont);
		boolean initiateCustomerTerminal;
		try {
			initiateCustomerTerminal = pbocSdMsp.initiateCustomerTerminal();
			setInitOK(initiateCustomerTerminal);
			BTCLogManager.logI("初始化完成，结果为：" + initiateCustomerTerminal);
			
		} catch (Exception e) {
			BTCLogManager.logI("BlueToothPbocBsp  ,init catch Exception\n"+e.toString());
			setInitOK(false);
			// A throw during initiation is logged and reported as not initialized rather than
			// passed to the caller.
			return false;
		}
		setInitOK(initiateCustomerTerminal);
		return initiateCustomerTerminal;
	}

	
	/**
	 * Reruns terminal initiation without using its Context or Tag arguments and without updating
	 * the init flag. It returns false if initiation throws.
	 */
	public boolean resetTag(Context mContext, Tag tag) {
		boolean ret = false;
		try {
			
			ret = pbocSdMsp.initiateCustomerTerminal();
			
		} catch (Exception e) {
			BTCLogManager.logW(e.toString());
		} 
		return ret;
	}

	
}
