// Stand-in for the bank's native eSafe library used by the wristband channel (CCB.NETBANK.SAFE.eSafeLib).
// The native library is not shipped: nothing is encrypted or decrypted, every call answers null.
package CCB.NETBANK.SAFE;

import android.content.Context;

public class eSafeLib {

	public eSafeLib(Context context) {
	}

	/** No native library: no cipher text (null). */
	public String WristDataTran(String data, String key, String checksum) {
		return null;
	}

	/** No native library: no plain text (null). */
	public String WristAesDecrypt(String data, String key) {
		return null;
	}
}
