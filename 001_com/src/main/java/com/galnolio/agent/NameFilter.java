/*
 * Static facade whose listing, allow, block and enabled methods each forward to one native entry
 * with a fixed selector. All of these methods hold the class lock, so calls through this class are
 * serialized. The public lists start empty and both flags start true.
 */
package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

import java.util.ArrayList;
import java.util.List;

public class NameFilter {
	
	/**
	 * The native result is cast unchecked to a list of strings.
	 */
	public static synchronized List<String> getAllowedNames() {
		return (List<String>) JniLib1660036893.cL(96);
	}

	public static synchronized void allow(String methodName, int permission) {
		JniLib1660036893.cV(methodName, permission, 97);
	}

	public static synchronized void allowAll(String[] methodNames) {
		JniLib1660036893.cV(methodNames, 98);
	}

	public static synchronized void block(String methodName, int permission) {
		JniLib1660036893.cV(methodName, permission, 99);
	}

	public static synchronized void blockAll(String[] methodNames) {
		JniLib1660036893.cV(methodNames, 100);
	}

	public static synchronized boolean isEnabled() {
		return JniLib1660036893.cZ(101);
	}

	public static List<String> allowedNames = new ArrayList<>();
	public static List<String> blockedNames = new ArrayList<>();
	public static boolean allowEnabled = true;
	public static boolean blockEnabled = true;
}
