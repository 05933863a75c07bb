package com.garvenia.ccbsharedpursesdk.message;

/**
 * Result of a shared-purse payment as a JSON text with at least ERRCODE and ERRMSG
 * ("000000" = paid).
 */
public interface CcbPayResultListener {
	void sendMessage(String result);
}
