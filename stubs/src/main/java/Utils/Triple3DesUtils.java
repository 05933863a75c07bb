// Stand-in for the bank card SDK's 3DES helper (Utils.Triple3DesUtils): keeps the key it is given.
package Utils;

public class Triple3DesUtils {
	private byte[] key;

	public void setKey(byte[] key) {
		this.key = key;
	}
}
