package com.symetor.pboc;

import Log.BTCLogManager;

/**
 * PBOC kernel access to the card: runs single APDU commands on the device.
 */
public class PBOC {
	private final PBOCDEVICE device;

	public PBOC(PBOCDEVICE device) {
		this.device = device;
	}

	/**
	 * Sends one script command (hex APDU) and returns the card's response including the status
	 * word. A missing response is an error.
	 */
	public String RunScript(String command) throws Exception {
		String response = device.sendApdu(command);
		BTCLogManager.logI("PBOC,RunScript,command=" + command + ",response=" + response);
		if (response == null || response.length() < 4) {
			throw new Exception("no response from card for command " + command);
		}
		return response;
	}
}
