/*
 * Converts byte arrays to and from uppercase hex text, packs an int's low 16 bits into two
 * big-endian bytes and back, and turns a string of binary digits into hex.
 */
package com.symetor.fintech.app.productions.bjtga.utils.encrypt;

public class BinHexUtil {

	private static final byte[] hex = "0123456789ABCDEF".getBytes();

	/**
	 * 
	 * @Description byte[]字节数组转换为Hex字符串
	 * 
	 */
	public static String Bytes2HexString(byte[] b) {
		byte[] buff = new byte[2 * b.length];
		for (int i = 0; i < b.length; i++) {
			// Shifting a negative byte sign-extends it, so the mask keeps only the high nibble;
			// for example, 0xA5 gives 'A' and then '5'.
			buff[2 * i] = hex[(b[i] >> 4) & 0x0f];
			buff[2 * i + 1] = hex[b[i] & 0x0f];
		}
		return new String(buff);
	}

	/**
	 * 
	 * @Description int转两位长度byte[]字节数组
	 * 
	 */
	public static byte[] int2bytes(int n) {
		byte[] b = new byte[2];
		b[0] = (byte) ((0xff00 & n) >> 8);
		b[1] = (byte) (0xff & n);
		return b;
	}

	/**
	 * 
	 * @Description 两位长度byte[]字节数组转int
	 * 
	 */
	public static int bytes2int(byte[] b) {
		// The masks undo sign extension, so {0x12, 0x34} gives 0x1234 = 4660; this is the inverse
		// of int2bytes for 0 to 65535.
		return (b[0] & 0xff) << 8 | (b[1] & 0xff);
	}

	/**
	 * 
	 * @Description 十六进制字符转数值
	 * 
	 */
	private static int parse(char c) {
		// The input is not checked: any char at or above 'a' is read as a lowercase letter, and
		// the 0x0f mask keeps every result between 0 and 15.
		if (c >= 'a')
			return (c - 'a' + 10) & 0x0f;
		if (c >= 'A')
			return (c - 'A' + 10) & 0x0f;
		return (c - '0') & 0x0f;
	}

	/**
	 * 
	 * @Description Hex字符串转byte[]字节数组
	 * 
	 */
	public static byte[] HexString2Bytes(String hexstr) {
		// Integer division drops the last char of an odd-length string, so "ABC" gives one byte,
		// 0xAB.
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			char c0 = hexstr.charAt(j++);
			char c1 = hexstr.charAt(j++);
			b[i] = (byte) ((parse(c0) << 4) | parse(c1));
		}
		return b;
	}

	/**
	 * @Description 字符串二进制转为十六进制
	 * 
	 */
	public static String binary2hex(String binarystr) {
		StringBuffer temp = new StringBuffer();
		// Only whole groups of 4 digits are read; for example, "10100" gives "A".
		for (int i = 0; i < binarystr.length() / 4; i++) {
			temp.append(Integer.toHexString(Integer.parseInt(
					binarystr.substring(i * 4, i * 4 + 4), 2)).toUpperCase());
		}
		return temp.toString();
	}

	public static void main(String[] args) throws InterruptedException {

	}
}
