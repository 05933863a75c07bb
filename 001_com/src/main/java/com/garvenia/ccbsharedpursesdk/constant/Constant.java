package com.garvenia.ccbsharedpursesdk.constant;

/**
 * Addresses of the shared-purse pay service.
 */
public class Constant {
	/** 530551: turns the merchant string into the pay page address (PAYURL). Points at this machine. */
	public static final String HTTPURL = "http://127.0.0.1:9140/CCBIS/ccbMain";
}
