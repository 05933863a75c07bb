// Stand-in for the bank's native eSafe library as used by the wristband channel
// (CCB.NETBANK.SAFE.eSafeLib). Its cipher and keys live in native code that can't be had and is
// not re-created: encryption and decryption give no result (empty text), so no encrypted APDU is
// sent.
package CCB.NETBANK.SAFE;

import android.content.Context;

public class eSafeLib {

    public eSafeLib(Context context) {
    }

    /** No native cipher: no encrypted data. */
    public String WristDataTran(String data, String localKey, String checksum) {
        return "";
    }

    /** No native cipher: no decrypted data. */
    public String WristAesDecrypt(String data, String localKey) {
        return "";
    }
}
