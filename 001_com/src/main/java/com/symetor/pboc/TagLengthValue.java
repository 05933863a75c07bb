package com.symetor.pboc;

/**
 * One TLV data element of the card/terminal data set: its length (hex), its value (hex string)
 * and its format ("b" binary, "n5" numeric, "" unknown).
 */
public class TagLengthValue {
	private String length;
	private String value;
	private String format;

	public TagLengthValue(String length, String value, String format) {
		this.length = length;
		this.value = value;
		this.format = format;
	}

	public String getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}

	public String getFormat() {
		return format;
	}
}
