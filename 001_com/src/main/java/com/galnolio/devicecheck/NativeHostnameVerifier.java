/*
 * Hostname verifier for HTTPS connections that leaves the accept decision for each host and
 * session to a native call. The HttpClient passed to the constructor is not kept.
 */
package com.galnolio.devicecheck;

import com.bangcle.andJni.JniLib1653468037;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class NativeHostnameVerifier implements HostnameVerifier {
	public NativeHostnameVerifier(HttpClient httpClient) {

	}

	@Override
	public boolean verify(String paramString, SSLSession paramSSLSession) {
		return JniLib1653468037.cZ(this, paramString, paramSSLSession, 66);
	}
}
