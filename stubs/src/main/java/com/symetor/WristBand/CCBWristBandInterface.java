// Stand-in for the bank wristband SDK's device interface (com.symetor.WristBand.CCBWristBandInterface):
// the type a Bluetooth wristband driver implements; no driver is shipped.
package com.symetor.WristBand;

import android.content.Context;

public interface CCBWristBandInterface {

	void enableLog(boolean enable);

	String getVersion(Context context);

	int getApduChannelState();

	boolean isConnected(Context context);

	void sendApdu(Context context, byte[] apdu, int len, boolean encrypted, OnSafeCallback<ApduResult> callback);

	void openApduChannel(Context context, OnSafeCallback<String> callback);

	void closeApduChannel(Context context, OnSafeCallback<String> callback);

	void getATR(Context context, OnSafeCallback<String> callback);

	void saveCommunicateKey(Context context, byte[] key, int len, OnSafeCallback<Boolean> callback);

	interface OnSafeCallback<T> {
		void onResult(int status, T result);
	}

	class ApduResult {
		public byte[] data;
		public int len;
	}
}
