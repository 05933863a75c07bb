package com.symetor.pboc;

import java.util.Map;

/**
 * Sets bits of the Terminal Verification Results (tag 95, 5 bytes) and the Transaction Status
 * Information (tag 9B, 2 bytes) in the data set. Bits are numbered as in EMV (8 = high bit).
 */
public class UpdateOperateResult {
	public static final String TAG_TVR = "95";
	public static final String TAG_TSI = "9B";

	public static void updateTVR(Map<String, TagLengthValue> tagSet, int byteIndex, int bitIndex) {
		setBit(tagSet, TAG_TVR, 5, byteIndex, bitIndex);
	}

	public static void updateTSI(Map<String, TagLengthValue> tagSet, int byteIndex, int bitIndex) {
		setBit(tagSet, TAG_TSI, 2, byteIndex, bitIndex);
	}

	private static void setBit(Map<String, TagLengthValue> tagSet, String tag, int size, int byteIndex, int bitIndex) {
		String value = CommonHandle.getTagValue(tag, tagSet);
		StringBuilder hex = new StringBuilder(value);
		while (hex.length() < size * 2) {
			hex.append('0');
		}
		int pos = (byteIndex - 1) * 2;
		int b = Integer.parseInt(hex.substring(pos, pos + 2), 16) | (1 << (bitIndex - 1));
		hex.replace(pos, pos + 2, String.format("%02X", b));
		tagSet.put(tag, new TagLengthValue(String.format("%02X", size), hex.toString(), "b"));
	}
}
