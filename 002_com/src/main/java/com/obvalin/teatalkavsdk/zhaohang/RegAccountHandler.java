/*
 * Builds registration URLs for the bank-user and plain-user endpoints into the inherited _url and
 * reports replies to a RegAccountListener. Registration by key sends the key bytes as text. The
 * password variants attach a rad value made by hashing the identifying code together with the
 * domain.
 */
package com.obvalin.teatalkavsdk.zhaohang;

import com.dalnetix.cinclient.register.BaseHttpHandler;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.utils.Trace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class RegAccountHandler extends BaseHttpHandler {

	public interface RegAccountListener extends BaseHttpListener {
		 
		void onRegAccountOK(long idLocal);
	}


	public void buildUrl(String server, byte[] AESId, String clientVersion, String devId,String nonce,String channelID) {
		// AESId is decoded to a String with the default charset and inserted without encoding.
		// channelID and devId are Base64-encoded, and clientVersion is inserted as plain text.
		_url = String.format(	Locale.US,
								"http://%s/registerbankuser?id=%s&cid=%s&cver=android_%s&dev=%s",
								server, 
								new String (AESId),
								CinBase64.encode(channelID.getBytes()),
								clientVersion,
								CinBase64.encode(devId.getBytes()));
		Trace.T();
	}

	public void buildUrlWithMB(String server, String name,String pwd, String mobile, String identifyingCode,
			String channelID, String clientVersion,	String devId, String domain) throws NoSuchAlgorithmException {

		// rad is MD5 applied twice, first to the bytes of identifyingCode + domain and then to
		// that 16-byte result, and the result is Base64-encoded. For example, code "1234" with
		// domain "d" hashes "1234d", and a null domain joins as "null". Each digest call resets
		// md, so the same instance serves the password hash.
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] msg = md.digest((identifyingCode + domain).getBytes());
		msg = md.digest(msg);
		String rad = CinBase64.encode(msg);

		byte[] msgPwd = md.digest((pwd + domain).getBytes());
		msgPwd = md.digest(msgPwd);
		String logPwd = CinBase64.encode(msgPwd);
		_url = String.format(	Locale.US,
								"http://%s/registerbankuserbypwd?na=%s&pwd=%s&mb=%s&cid=%s&rad=%s&cver=android_%s&dev=%s",
								server, 
								CinBase64.encode(name.getBytes()),
								CinBase64.encode(pwd.getBytes()),
								CinBase64.encode(mobile.getBytes()),
								CinBase64.encode(channelID.getBytes()),
								rad,
								clientVersion,
								CinBase64.encode(devId.getBytes()));
		Trace.T("buildUrlWithMB");
	}
	
	/**
	 * Uses the same rad derivation but targets registeruser, without cver or dev.
	 */
	public void buildUrlForV6(String server, String mobile, String pwd , String identifyingCode,
			String channelID,String domain
			) throws NoSuchAlgorithmException {

		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] msg = md.digest((identifyingCode + domain).getBytes());
		msg = md.digest(msg);
		String rad = CinBase64.encode(msg);

		_url = String.format(	Locale.US,
								"http://%s/registeruser?mb=%s&cid=%s&pwd=%s&rad=%s",
								server, 
								CinBase64.encode(mobile.getBytes()), 
								CinBase64.encode(channelID.getBytes()), 
								CinBase64.encode(pwd.getBytes()), 
								rad);
		
	
	}


	@Override
	public void handleOk(CinMessage message) {

		// Get user id
		long idLoginSelf = 0;
		// Without header 1 the listener receives 0 as the id.
		if (message.containsHeader((byte) 1)) {
			idLoginSelf = message.getHeader((byte) 1).getInt64();
		}

		((RegAccountListener) _listener).onRegAccountOK(idLoginSelf);
	}

	@Override
	protected boolean dealWithFailed(CinMessage cinMessage) {

		// Any non-null reply counts as a failure here, reported as "4021:" plus the body text or
		// as "4010", and returns false. A null reply returns true with no callback.
		if (cinMessage != null) {

			if (cinMessage.getBody() != null) {
				((RegAccountListener) _listener).onHandleFailed("4021:" + cinMessage.getBody().getString());
			} else {
				((RegAccountListener) _listener).onHandleFailed(Integer.toString(4010));
			}
			return false;
		}
		
		return true;
	}

}
