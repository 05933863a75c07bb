/*
 * Part of the IM server replacements (ImAccessServer, ImServer): the accounts they share. The access
 * server's token logon creates an account per app token and hands out its password and a fresh session
 * token; the IM (CIN) server checks a logon against them, and the file service the session token.
 */
package stubserver.im;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class ImAccounts {

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Long> mUsers = new HashMap<>();
    /** userId -> {password, session token} */
    private final Map<Long, byte[][]> mSecrets = new HashMap<>();
    private long mNextUserId = 100001;
    /** The app tokens the community server issued: the access server's token logon takes no other. */
    final Predicate<String> issued;

    /** Accounts with no community server beside them: no app token was issued. */
    public ImAccounts() {
        this(token -> false);
    }

    public ImAccounts(Predicate<String> issued) {
        this.issued = issued;
    }

    /**
     * Logs on with an app token: the account for it is made on first sight and kept. Returns
     * {userId, password, session token, 1 when the account is new}, or null for an empty token.
     */
    public synchronized Object[] logon(String token) {
        if (token == null || token.isEmpty()) return null;
        boolean isNew = !mUsers.containsKey(token);
        if (isNew) {
            long id = mNextUserId++;
            mUsers.put(token, id);
            mSecrets.put(id, new byte[][]{random(16), null});
        }
        long userId = mUsers.get(token);
        byte[][] secrets = mSecrets.get(userId);
        secrets[1] = random(16);
        return new Object[]{userId, secrets[0], secrets[1], isNew};
    }

    /** The user id kept for an app token, or 0 when it never logged on. */
    public synchronized long userIdOf(String token) {
        Long id = mUsers.get(token);
        return id == null ? 0 : id;
    }

    /** The session token of a user's last logon (it keys the user's message bodies), or null. */
    public synchronized byte[] sessionToken(long userId) {
        byte[][] secrets = mSecrets.get(userId);
        return secrets == null ? null : secrets[1];
    }

    public synchronized boolean exists(long userId) {
        return mSecrets.containsKey(userId);
    }

    /** The user whose current session token is this (hex, as the client keeps it), or 0. */
    public synchronized long userIdOfSession(String hexToken) {
        for (Map.Entry<Long, byte[][]> e : mSecrets.entrySet()) {
            if (e.getValue()[1] != null && hex(e.getValue()[1]).equalsIgnoreCase(String.valueOf(hexToken))) return e.getKey();
        }
        return 0;
    }

    /**
     * Checks a CIN logon digest: MD5(user id's minimal little-endian bytes, session token, server key)
     * followed by MD5(password). Returns 0 when both match, 1 when the session token part does not,
     * 2 when the password part does not.
     */
    public synchronized int checkLogon(long userId, byte[] serverKey, byte[] digest) throws Exception {
        byte[][] secrets = mSecrets.get(userId);
        if (secrets == null || digest == null || digest.length != 32) return 1;
        int n = Math.max(1, 8 - Long.numberOfLeadingZeros(userId) / 8);
        ByteBuffer bb = ByteBuffer.allocate(n + secrets[1].length + serverKey.length);
        for (int i = 0; i < n; i++) bb.put((byte) (userId >>> (i * 8)));
        bb.put(secrets[1]).put(serverKey);
        MessageDigest md = MessageDigest.getInstance("MD5");
        if (!Arrays.equals(md.digest(bb.array()), Arrays.copyOfRange(digest, 0, 16))) return 1;
        return Arrays.equals(md.digest(secrets[0]), Arrays.copyOfRange(digest, 16, 32)) ? 0 : 2;
    }

    byte[] random(int size) {
        byte[] b = new byte[size];
        mRandom.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }
}
