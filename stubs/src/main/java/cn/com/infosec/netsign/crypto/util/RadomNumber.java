// Stand-in for the Infosec NetSign random-number helper: random bytes from SecureRandom.
package cn.com.infosec.netsign.crypto.util;

import java.security.SecureRandom;

public class RadomNumber {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] getRandom() {
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
