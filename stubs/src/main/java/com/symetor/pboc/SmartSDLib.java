// Stand-in for the native SD secure-element library (com.symetor.pboc.SmartSDLib).
// No SD secure element is present: every call answers NO_DEVICE and returns no data.
package com.symetor.pboc;

import android.content.Context;

public class SmartSDLib {
	/** Result code of every call: no SD card device. */
	public static final int NO_DEVICE = -1;

	private static SmartSDLib instance;

	public static synchronized SmartSDLib getInstance() {
		if (instance == null) {
			instance = new SmartSDLib();
		}
		return instance;
	}

	public int SendAPDUCommand(int cmdLen, byte[] cmd, int[] responseLen, byte[] response, int timeoutMillis) {
		responseLen[0] = 0;
		return NO_DEVICE;
	}

	public void LogSwitch(int on) {
	}

	public int Endtransmission(int[] responseLen, byte[] response) {
		responseLen[0] = 0;
		return NO_DEVICE;
	}

	public int SDConnect(Context context, int[] responseLen, byte[] response) {
		responseLen[0] = 0;
		return NO_DEVICE;
	}

	public int reset(int[] responseLen, byte[] response) {
		responseLen[0] = 0;
		return NO_DEVICE;
	}

	public int INFO(int[] responseLen, byte[] response) {
		responseLen[0] = 0;
		return NO_DEVICE;
	}

	/** No device: no serial number (empty). */
	public String getSN() {
		return "";
	}
}
