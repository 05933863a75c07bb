/*
 * HTTP client that fetches a URL with GET or POSTs bytes to it, returning the whole response body
 * only on status 200. For HTTPS it installs a socket factory built from trustManagers, plus a
 * NativeHostnameVerifier. It uses TlsSocketFactory on API 19 and lower and an SSL context on newer
 * versions. The timeout is given in seconds, stored in milliseconds, and applied to both connect
 * and read. Every failure ends in a null result instead of an exception.
 */
package com.galnolio.devicecheck;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.bangcle.andJni.JniLib1653468037;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

@TargetApi(8)
public class HttpClient {
	/**
	 * volatile, so an instance published by one thread is seen by others. getInstance obtains it
	 * natively under the class lock.
	 */
	public static volatile HttpClient instance = null;
	/**
	 * In milliseconds: the constructor multiplies by 1000, so 15 becomes 15000.
	 */
	public int timeout;
	public Context context;
	// Certificate checks are delegated to native code
	public TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager(){
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
			JniLib1653468037.cV(this, chain, authType, 44);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
			JniLib1653468037.cV(this, chain, authType, 45);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return (X509Certificate[])JniLib1653468037.cL(this, 46);
		}
	}};

	public static synchronized HttpClient getInstance() {
		return (HttpClient)JniLib1653468037.cL(56);
	}

	// Sends a POST when dataPost is given, otherwise a GET; returns the body on HTTP 200, else null
	public byte[] request(String url, byte[] dataPost) {
		boolean boPost = dataPost != null ? true : false;
		String method = boPost ? "POST" : "GET";
		byte[] ret = null;
		HttpURLConnection client = null;
		OutputStream out = null;
		InputStream in = null;
		try {
			String msg = "hash url is: " + url + " data:[" + method + "] "
					+ "timeout:" + this.timeout / 1000;
			// System.setProperty changes these values for the whole process, not only for this
			// request.
			System.setProperty("sun.net.client.defaultConnectTimeout",
					String.valueOf(this.timeout));
			System.setProperty("sun.net.client.defaultReadTimeout",
					String.valueOf(this.timeout));
			URL urlObj = null;
			try {
				urlObj = new URL(url);
				// openConnection does not connect yet. A malformed URL or an unsupported protocol
				// returns null here.
				client = (HttpURLConnection)urlObj.openConnection();
			} catch (Exception e) {
				String emsg = "http instance create error " + e.getMessage();
				return ret;
			}

			if (client instanceof HttpsURLConnection) {
				SSLSocketFactory factory = null;
				// The factory is chosen on each request from the running API level. Above 19, a
				// fresh SSL context is created with the same trust managers and a new
				// SecureRandom.
				if (Build.VERSION.SDK_INT <= 19) {
					factory = new TlsSocketFactory(this.trustManagers);
				} else {
					SSLContext ctx = SSLContext.getInstance("SSL");
					ctx.init(null, this.trustManagers, new SecureRandom());
					factory = ctx.getSocketFactory();
				}
				((HttpsURLConnection)client).setSSLSocketFactory(factory);
				((HttpsURLConnection)client).setHostnameVerifier(new NativeHostnameVerifier(this));
			}

			client.setDoInput(true);
			client.setUseCaches(false);
			client.setConnectTimeout(this.timeout);
			client.setReadTimeout(this.timeout);

			// Asks the server to close the connection after this response.
			client.setRequestProperty("Connection","close");

			// Content-Length is set from the byte count. Writing the body opens the connection,
			// and a failure there goes to the empty catch and returns null.
			if (boPost) {
				client.setDoOutput(true);
				client.setRequestMethod("POST");
				client.setRequestProperty("Content-Length", dataPost.length + "");
				client.setRequestProperty("Content-Type", "application/text");
				client.setRequestProperty("Charset", "UTF-8");
				out = client.getOutputStream();
				out.write(dataPost);
			} else {
				client.setRequestMethod("GET");
			}
			// getResponseCode sends the request if it has not been sent yet. Any status other than
			// 200, including other 2xx codes, leaves the result null.
			if (200 == client.getResponseCode()) {
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				in = client.getInputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads in 1024-byte chunks until end of stream, keeping the whole body in memory.
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					outStream.write(buffer, 0, len);
				}
				ret = outStream.toByteArray();
			} else {
				String emsg = "Request " + urlObj + " FAILED. error code : "
						+ client.getResponseCode();
			}
		} catch (Exception e) {
		} finally {
			// The two streams are closed and then the connection itself is disconnected.
			try {
				// A close failure is ignored, so the disconnect below still runs.
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {

			}
			if (client != null)
				client.disconnect();
		}

		return ret;
	}

	/**
	 * The timeout is not validated. 0 means no time limit for HttpURLConnection, and a negative
	 * value makes setConnectTimeout throw inside request, which then returns null.
	 */
	public HttpClient(final int timeout, Context context) {
		this.timeout = timeout * 1000;
		this.context = context;
	}

	// Socket factory used on API 19 and below; socket handling is done in native code
	public class TlsSocketFactory extends SSLSocketFactory {
		public SSLSocketFactory delegate;

		/**
		 * Builds a TLS context from the given trust managers with default randomness and keeps its
		 * factory as the delegate. Each createSocket overload and both cipher-suite queries
		 * forward to a native entry with its own selector.
		 */
		public TlsSocketFactory(TrustManager[] trustManagers) throws KeyManagementException, NoSuchAlgorithmException {
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(null, trustManagers, null);
			this.delegate = ctx.getSocketFactory();
		}

		public final Socket wrapSocket(Socket s) {
			return (Socket)JniLib1653468037.cL(this, s, 47);
		}

		@Override
		public Socket createSocket(Socket paramSocket, String paramString, int paramInt, boolean paramBoolean) {
			return (Socket)JniLib1653468037.cL(this, paramSocket, paramString, paramInt, paramBoolean, 53);
		}

		@Override
		public Socket createSocket(InetAddress paramInetAddress, int paramInt) {
			return (Socket)JniLib1653468037.cL(this, paramInetAddress, paramInt, 51);
		}

		@Override
		public Socket createSocket(InetAddress paramInetAddress1, int paramInt1, InetAddress paramInetAddress2, int paramInt2) {
			return (Socket)JniLib1653468037.cL(this, paramInetAddress1, paramInt1, paramInetAddress2, paramInt2, 52);
		}

		@Override
		public Socket createSocket(String paramString, int paramInt) {
			return (Socket)JniLib1653468037.cL(this, paramString, paramInt, 49);
		}

		@Override
		public Socket createSocket(String paramString, int paramInt1, InetAddress paramInetAddress, int paramInt2) {
			return (Socket)JniLib1653468037.cL(this, paramString, paramInt1, paramInetAddress, paramInt2, 50);
		}

		@Override
		public Socket createSocket() {
			return (Socket)JniLib1653468037.cL(this, 48);
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return (String[])JniLib1653468037.cL(this, 54);
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return (String[])JniLib1653468037.cL(this, 55);
		}

	}
}
