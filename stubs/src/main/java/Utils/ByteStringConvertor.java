// Stand-in for the bank card SDK's hex converter (Utils.ByteStringConvertor): a small working replacement.
package Utils;

public class ByteStringConvertor {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** "3B0F" gives {0x3B, 0x0F}; an odd trailing digit is dropped. */
	public static byte[] HexString2Bytes(String src) {
		if (src == null) {
			return new byte[0];
		}
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2), 16);
		}
		return ret;
	}

	public static String Bytes2HexString(byte[] src) {
		return src == null ? "" : Bytes2HexString(src, src.length);
	}

	/** Upper-case hex of the first len bytes. */
	public static String Bytes2HexString(byte[] src, int len) {
		if (src == null) {
			return "";
		}
		int n = Math.min(len, src.length);
		char[] out = new char[n * 2];
		for (int i = 0; i < n; i++) {
			out[i * 2] = HEX[(src[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[src[i] & 0x0f];
		}
		return new String(out);
	}
}
