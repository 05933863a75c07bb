// Stand-in for the bank wristband SDK's hex helper (bare package Utils): hex text <-> bytes.
package Utils;

public final class ByteStringConvertor {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteStringConvertor() {
    }

    /** Hex text (upper or lower case, even length) to bytes; null or empty gives an empty array. */
    public static byte[] HexString2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    public static String Bytes2HexString(byte[] data) {
        return data == null ? "" : Bytes2HexString(data, data.length);
    }

    /** The first len bytes as upper-case hex. */
    public static String Bytes2HexString(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        int n = Math.max(0, Math.min(len, data.length));
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }
}
