package com.symetor.pboc;

import java.util.Map;

/**
 * Hex/bit helpers for TLV handling. Bits are numbered as in EMV: bit 8 is the most significant
 * bit of a byte, bit 1 the least significant; bytes are numbered from 1.
 */
public class CommonHandle {

	/**
	 * "9F" gives "10011111": eight binary digits for every byte of the hex string.
	 */
	public static String getBinaryStringFromHex(String hex) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 2 <= hex.length(); i += 2) {
			int b = Integer.parseInt(hex.substring(i, i + 2), 16);
			String bits = Integer.toBinaryString(b);
			for (int p = bits.length(); p < 8; p++) {
				sb.append('0');
			}
			sb.append(bits);
		}
		return sb.toString();
	}

	/**
	 * Returns bit {@code bitIndex} (8 = high bit) of byte {@code byteIndex} (1 = first byte) of the
	 * hex string, as 0 or 1.
	 */
	public static int getDesignateCharactor(String hex, int byteIndex, int bitIndex) {
		int b = Integer.parseInt(hex.substring((byteIndex - 1) * 2, byteIndex * 2), 16);
		return (b >> (bitIndex - 1)) & 1;
	}

	/**
	 * The value stored for the tag, or "" when the data set does not hold it.
	 */
	public static String getTagValue(String tag, Map<String, TagLengthValue> tagSet) {
		TagLengthValue tlv = tagSet.get(tag);
		if (tlv == null || tlv.getValue() == null) {
			return "";
		}
		return tlv.getValue();
	}
}
