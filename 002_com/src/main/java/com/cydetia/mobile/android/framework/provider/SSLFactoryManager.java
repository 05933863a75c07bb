/*
 * Builds TLS socket factories and trust helpers. getSocketFactory trusts only the certificates
 * read from the given streams, and getDefaultTrust and getDefaultHostnameVerifierTrust return
 * platform defaults. The nested trust manager forwards every check to the platform
 * X509TrustManager. addCertificate reads a stream into one byte array and appends it to a static
 * list, and getCertificatesData returns that same mutable list object, so every caller shares it.
 */
package com.cydetia.mobile.android.framework.provider;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLFactoryManager {

    /**
     * Shared by all callers and never cleared here; each entry holds the full bytes of one added
     * certificate stream.
     */
    private static List<byte[]> CERTIFICATES_DATA = new ArrayList<byte[]>();

    public static SSLSocketFactory getSocketFactory(List<InputStream> certificates) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Loading with null creates an empty key store, so the resulting factory trusts only
            // the supplied certificates and not the system roots.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            // Load CAs from an InputStream
            // (could be from a resource or ByteArrayInputStream or ...)
            try {
                for (int index = 0, length = certificates.size(); index < length; index++) {
                    InputStream keyStoreStream = certificates.get(index);
                    // Each certificate is stored under its list index as alias, such as "0" and
                    // "1". A stream that is not a parseable certificate throws
                    // CertificateException, which skips the IOException catch, still runs the
                    // finally block, and ends in the outer catch that returns null.
                    keyStore.setCertificateEntry(Integer.toString(index), cf.generateCertificate(keyStoreStream));
                    if (null != keyStoreStream) {
                        keyStoreStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes every stream whether parsing succeeded or not, including streams the loop
                // already closed.
                for (InputStream stream : certificates) {
                    if (null != stream) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are passed, so no client certificate is offered and only the trust
            // side is configured.
            context.init(null, tmf.getTrustManagers(), new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SSLSocketFactory getDefaultTrust() {

        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            // Null trust managers make the SSLContext use the installed default trust managers,
            // which means the platform's trusted roots.
            context.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return context.getSocketFactory();
    }

    public static HostnameVerifier getDefaultHostnameVerifierTrust() {
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        return hostnameVerifier;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store makes the factory use the system's default trusted certificates.
            // The first X509TrustManager found is returned, and null is returned when there is
            // none or on failure.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<byte[]> getCertificatesData() {
        return CERTIFICATES_DATA;
    }

    public static void addCertificate(InputStream certificate) {
        if (certificate != null) {
            try {
                List<byte[]> bytes = new ArrayList<byte[]>();
                int capacity = 0;
                // Reads as many bytes as available() reports until it reports 0 or read reaches
                // end of stream, trimming each chunk to the bytes actually read. For example,
                // available 3000 with a read of 2048 keeps 2048 bytes, a next available of 952
                // adds the rest, and capacity ends at 3000.
                for (int len = -1; (len = certificate.available()) > 0;) {
                    byte[] byteArray = new byte[len];
                    len = certificate.read(byteArray);
                    if (len < 0) {
                        break;
                    }
                    bytes.add(len < byteArray.length ? Arrays.copyOf(byteArray, len) : byteArray);
                    capacity += len;
                }
                byte[] data = new byte[capacity];
                // Concatenates the chunks in order; chunk is the write offset into data and ends
                // equal to capacity.
                for (int chunk = 0, len = 0, index = 0; index < bytes.size(); index++) {
                    byte[] current = bytes.get(index);
                    len = current.length;
                    System.arraycopy(current, 0, data, chunk, len);
                    chunk += len;
                }
                CERTIFICATES_DATA.add(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static TrustAllTrustManager getTrustAllTrustManager(){
        return new TrustAllTrustManager();
    }
    
    static class TrustAllTrustManager implements  X509TrustManager, TrustManager{

        /**
         * Null when no platform X509TrustManager was found, in which case every check throws and
         * getAcceptedIssuers returns an empty array.
         */
        private final X509TrustManager delegate;

        private TrustAllTrustManager() {
            delegate = platformTrustManager();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
            if (delegate == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            delegate.checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
        }

        public boolean isClientTrusted(X509Certificate[] cert) {
            if (cert == null || cert.length == 0) {
                return false;
            }
            try {
                // Uses the first certificate's public key algorithm, such as "RSA", as the auth
                // type, and turns any rejection into false instead of an exception.
                checkClientTrusted(cert, cert[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException e) {
                return false;
            }
        }

        /**
         * Works like isClientTrusted but validates the chain as a server chain, and null or empty
         * input gives false.
         */
        public boolean isServerTrusted(X509Certificate[] cert) {
            if (cert == null || cert.length == 0) {
                return false;
            }
            try {
                checkServerTrusted(cert, cert[0].getPublicKey().getAlgorithm());
                return true;
            } catch (CertificateException e) {
                return false;
            }
        }
    }
}
