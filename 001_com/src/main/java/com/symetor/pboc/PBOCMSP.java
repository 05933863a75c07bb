package com.symetor.pboc;

import android.content.Context;

import Log.BTCLogManager;

/**
 * Terminal side of the PBOC kernel over one card device.
 */
public class PBOCMSP {
	private final PBOCDEVICE device;
	private Context context;

	public PBOCMSP(PBOCDEVICE device) {
		this.device = device;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Powers up the card device; true when the device answered.
	 */
	public boolean initiateCustomerTerminal() throws Exception {
		if (device == null) {
			BTCLogManager.logW("PBOCMSP,initiateCustomerTerminal: no device");
			return false;
		}
		return device.initDevice();
	}
}
