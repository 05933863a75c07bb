// Stand-in for the bank's native eSafe crypto library (com.symetor.crypto.tp.tool.eSafeLib).
// The native library is not shipped and its key blob is not decoded: the key is kept as given,
// verify() refuses, and every encrypt/decrypt/sign call and every value read from the key answers null.
package com.symetor.crypto.tp.tool;

import android.content.Context;

public class eSafeLib {
	private static eSafeLib instance;

	private final Context context;
	private final String esafeKey;

	private eSafeLib(Context context, String esafeKey) {
		this.context = context;
		this.esafeKey = esafeKey;
	}

	/** One instance per context and key; a new context or key replaces it. */
	public static synchronized eSafeLib getInstance(Context context, String esafeKey) {
		if (instance == null || instance.context != context
				|| (esafeKey == null ? instance.esafeKey != null : !esafeKey.equals(instance.esafeKey))) {
			instance = new eSafeLib(context, esafeKey);
		}
		return instance;
	}

	/** Checks the key and the app against the native library: no library, so never verified. */
	public boolean verify() {
		return false;
	}

	public String tranEncrypt(String data) {
		return null;
	}

	public String tranDecrypt(String data) {
		return null;
	}

	public String syyEncrypt(String data) {
		return null;
	}

	public String syyDecrypt(String data) {
		return null;
	}

	public String charEncrypt(String chars) {
		return null;
	}

	public String charDecrypt(String[] chars, int size) {
		return null;
	}

	public String pwdEncrypt(String pwd) {
		return null;
	}

	public String sm2SignData(String data) {
		return null;
	}

	public String getSYS_CODE() {
		return null;
	}

	public String getAPP_NAME() {
		return null;
	}

	public String getMP_CODE() {
		return null;
	}

	public String getVersion() {
		return null;
	}
}
