/*
 * Builds a password-reset request from an id and a new password, both Base64-encoded. It reads a
 * logon-style reply of user id, domain and token into onLoginOK.
 */
package com.obvalin.teatalkavsdk.zhaohang;

import com.dalnetix.cinclient.register.BaseHttpHandler;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.util.Locale;

public class ResetPwdByForgetHandler extends BaseHttpHandler {

	public interface ResetPwdByForgetListener extends BaseHttpListener {
		 
		void onLoginOK(long idSelf, String token, String domain);
	}


	public void buildUrl(String id, String newPwd) {
		_url = String.format(	Locale.US,
								"http://resetpwdbyforget ?id=%s&pwd=%s",
								CinBase64.encode(id.getBytes()), 
								CinBase64.encode(newPwd.getBytes()));
	}

	@Override
	public void handleOk(CinMessage message) {
		
		// Get user id
		long idSelf = message.From.getInt64();
		
		// Get the domain ip which the client will use
		String domain = message.getHeader((byte) 8).getHexString();
		
		// Get the token which is returned from the server
		String token = message.getHeader((byte) 7).getHexString();
		
		((ResetPwdByForgetListener) _listener).onLoginOK(idSelf, token, domain);
	}

	@Override
	protected boolean dealWithFailed(CinMessage cinMessage) {
		
		// A reply of method -127 reports its body text, or null without a body, and returns false.
		// Any other non-null reply reports null and returns true, and a null reply returns true
		// with no callback.
		if (cinMessage != null) {
			
			if (cinMessage.isMethod((byte) -127)) {
			
				((ResetPwdByForgetListener) _listener).onHandleFailed(
						cinMessage.getBody() != null ? cinMessage.getBody().getString() : null);
				return false;
			}
			
			((ResetPwdByForgetListener) _listener).onHandleFailed(null);
		}
		
		return true;
	}

}
