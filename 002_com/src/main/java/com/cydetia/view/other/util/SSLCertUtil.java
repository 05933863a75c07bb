/*
 * Pins the trust for one page to a single X.509 certificate read from a stream. A TLS context
 * trusting only that certificate is used on a background thread to open the page URL. If the
 * handshake or request fails, the result handler on the main thread stops both web views and shows
 * an alert. The enum singleton holds the shared issslok flag, which starts true and is only
 * updated once the asynchronous check completes.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.ccbfintech.app.dangqun.R;
import com.cydetia.view.main.util.DJDialogUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL证书验证
 */
public enum SSLCertUtil {
	INSTANCE;

	public boolean issslok = true;
	SSLContext mSslContex = null;

	/**
	 * Returns before the check runs; callers read issslok later. Setup exceptions are printed, no
	 * check runs, and issslok keeps its previous value.
	 */
	public void isSSLCertOk(final Context context, final InputStream is,
			final String weburl, final WebView tempView,
			final com.tencent.smtt.sdk.WebView xWalkView) {

		try {
			StringBuffer buf = new StringBuffer();
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream certificate = new BufferedInputStream(is);
			Certificate ca = null;
			try {
				ca = cf.generateCertificate(certificate);
			} finally {
				// Closing the buffered wrapper also closes the caller's stream.
				certificate.close();
			}
			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			keyStore.load(null, null);
			// This certificate is the keystore's only entry, so any server whose chain does not
			// lead to it is rejected.
			keyStore.setCertificateEntry("ca", ca);

			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);
			// Create an SSLContext that uses our TrustManager
			final SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			mSslContex = sslContext;

			new AsyncTask<String, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(String... arg0) {
					try {
						HttpsURLConnection conn = (HttpsURLConnection) new URL(
								weburl).openConnection();
						conn.setSSLSocketFactory(sslContext.getSocketFactory());
						// Opening and closing the input stream forces the handshake and request;
						// any failure returns false.
						conn.getInputStream().close();
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}

					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);

					if (!result) {
						// Both web views are optional and are null-checked before they are
						// stopped. The alert's two buttons only dismiss it.
						issslok = false;

						if (tempView != null) {
							tempView.stopLoading();
						}

						if (xWalkView != null) {
							xWalkView.stopLoading();
						}

						DJDialogUtil.showAlert(context, "温馨提示",
								"网页存在安全隐患，已停止加载", "",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}, context.getResources().getString(
										R.string.btn_submit),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}, false);
					} else {
						issslok = true;
					}
				}
			}.execute(weburl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
