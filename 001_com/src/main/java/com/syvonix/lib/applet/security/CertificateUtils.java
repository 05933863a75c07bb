/*
 * Certificate helpers for checking a server against a locally held certificate. A certificate is
 * parsed from a stream, fingerprinted as SHA-256 in uppercase hex, and compared with a server
 * certificate by subject name, public-key text and fingerprint. Two hex helpers convert between
 * bytes and text. Failures come back as null or false rather than exceptions.
 */
package com.syvonix.lib.applet.security;

import android.text.TextUtils;

import com.syvonix.lib.applet.client.FinAppTrace;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class CertificateUtils {
    /**
     * Returns null for a null stream or any parse error; the stream is closed here after a
     * successful parse.
     */
    public static X509Certificate parseCertificate(InputStream inputStream) {
        X509Certificate x509Certificate = null;
        if (inputStream == null)
            return x509Certificate;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            if (certificateFactory == null) {
                return x509Certificate;
            }
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            String principal = x509Certificate.getSubjectX500Principal().getName();
            keyStore.setCertificateEntry(principal, x509Certificate);

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            x509Certificate = null;
        }
        return x509Certificate;
    }

    /**
     * The digest covers the certificate's encoded form, so the 32-byte result becomes 64 uppercase
     * hex characters; a null certificate or an error gives null.
     */
    public static String getSha256(Certificate certificate) {
        String sha256 = null;
        if (certificate != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] sha256Bytes = messageDigest.digest(certificate.getEncoded());
                sha256 = bytesToHex(sha256Bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sha256;
    }

    /**
     * Same fingerprint for the older `javax.security.cert` type, which `isSameCertificate` uses
     * for the server side.
     */
    public static String getSha256(javax.security.cert.Certificate certificate) {
        String sha256 = null;
        if (certificate != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] sha256Bytes = messageDigest.digest(certificate.getEncoded());
                sha256 = bytesToHex(sha256Bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sha256;
    }

    /**
     * All three values must match, and a null certificate on either side gives false.
     * `TextUtils.equals` treats two nulls as equal, so a value missing on both sides does not fail
     * its check.
     */
    public static boolean isSameCertificate(X509Certificate localCertificate, javax.security.cert.X509Certificate serverCertificate) {
        if (localCertificate == null) {
            return false;
        }

        if (serverCertificate == null) {
            return false;
        }

        String localPrincipalString = null;
        String serverPrincipalString = null;
        String localPublicKeyString = null;
        String serverPublicKeyString = null;
        String localSha256 = null;
        String serverSha256 = null;

        Principal localPrincipal = localCertificate.getSubjectDN();
        if (localPrincipal != null) {
            localPrincipalString = localPrincipal.toString();
        }

        PublicKey localPublicKey = localCertificate.getPublicKey();
        if (localPublicKey != null) {
            localPublicKeyString = localPublicKey.toString();
        }

        localSha256 = CertificateUtils.getSha256(localCertificate);
        FinAppTrace.d("FinSSLSocketUtil", "localPrincipalString : " + localPrincipalString);
        FinAppTrace.d("FinSSLSocketUtil", "localPublicKeyString : " + localPublicKeyString);
        FinAppTrace.d("FinSSLSocketUtil", "localSha256 : " + localSha256);


        Principal serverPrincipal = serverCertificate.getSubjectDN();
        if (serverPrincipal != null) {
            serverPrincipalString = serverPrincipal.toString();
        }

        PublicKey serverPublicKey = serverCertificate.getPublicKey();
        if (serverPublicKey != null) {
            serverPublicKeyString = serverPublicKey.toString();
        }

        serverSha256 = CertificateUtils.getSha256(serverCertificate);
        FinAppTrace.d("FinSSLSocketUtil", "serverPrincipalString : " + serverPrincipalString);
        FinAppTrace.d("FinSSLSocketUtil", "serverPublicKeyString : " + serverPublicKeyString);
        FinAppTrace.d("FinSSLSocketUtil", "serverSha256 : " + serverSha256);

        if (!TextUtils.equals(localPrincipalString, serverPrincipalString)) {
            return false;
        }

        if (!TextUtils.equals(localPublicKeyString, serverPublicKeyString)) {
            return false;
        }

        if (!TextUtils.equals(localSha256, serverSha256)) {
            return false;
        }

        return true;
    }


    /**
     * Reads two characters per byte, case-insensitively, and ignores a trailing odd character.
     * Example: "1f" gives (1 << 4) | 15 = 31.
     */
    public static byte[] hexToBytes(String hexString) {
        String hexDigit = ("0123456789ABCDEF");
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[hexChars.length / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (((byte) (hexDigit.indexOf(Character.toUpperCase(hexChars[i * 2]))) & 0xff) << 4 | (byte) (hexDigit.indexOf(Character.toUpperCase(hexChars[i * 2 + 1]))) & 0xff);
        }
        return bytes;
    }

    /**
     * Each byte is masked to 0..255 before splitting it into high and low nibbles, so -1 becomes
     * "FF"; an empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
        char[] str = new char[bytes.length * 2];
        int k = 0;
        for (byte b : bytes) {
            int f = 0xff & b;
            str[k++] = hexDigits[f >>> 4];
            str[k++] = hexDigits[f & 0x0f];
        }
        return new String(str);
    }

}
