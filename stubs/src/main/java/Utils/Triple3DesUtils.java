// Stand-in for the bank wristband SDK's 3DES helper (bare package Utils): holds the key it is
// given (16-byte keys are widened to the 24-byte K1K2K1 form).
package Utils;

public class Triple3DesUtils {

    private byte[] key;

    public void setKey(byte[] key) {
        if (key != null && key.length == 16) {
            byte[] full = new byte[24];
            System.arraycopy(key, 0, full, 0, 16);
            System.arraycopy(key, 0, full, 16, 8);
            this.key = full;
        } else {
            this.key = key;
        }
    }
}
