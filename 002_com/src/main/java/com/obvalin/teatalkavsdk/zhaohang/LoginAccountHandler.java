/*
 * Builds one of three bank-user logon URLs into the inherited _url: by login id with sign key, by
 * name and password, or by token. It then handles the reply. handle clears the stored logon token
 * before sending. handleOk reads the id, domain, token and flag headers, stores any new logon
 * token and reports onLoginOK. dealWithFailed reports replies of method -127 as failures.
 */
package com.obvalin.teatalkavsdk.zhaohang;

import android.text.TextUtils;

import com.dalnetix.cinclient.register.BaseHttpHandler;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.SDKProfile;

import java.util.Locale;

public class LoginAccountHandler extends BaseHttpHandler {

	public interface LoginAccountListener extends BaseHttpListener {
		 
		void onLoginOK(long idSelf, String token, String domain, boolean isAllowCRMForcedPwd);
	}


	public void buildUrl(String server,long idLogin, byte[] signKey, String clientVersion, String devId, String nonce, String channelID,int language) {
		 
		// Every query value except clientVersion and language is Base64 of the string's
		// default-charset bytes. For example, idLogin 42 is sent as the encoded bytes of "42".
		String id = Long.toString(idLogin);
		
		// Both branches encode signKey the same way, and if encoding throws, signkey is sent
		// empty.
		String strSignKey = "";
		try {
			
			if (SDKProfile.inst().isZhaoHang()
					) {
				
				strSignKey = CinBase64.encode(signKey);
			} else {
				strSignKey = CinBase64.encode(signKey);
			}
			

		} catch (Exception e) {
		}

		// rad is added only for a non-empty nonce; a null or "" nonce gives the shorter URL.
		if (TextUtils.isEmpty(nonce)) {
			_url = String.format(Locale.US,
											 "http://%s/logonbankuser?id=%s&cid=%s&signkey=%s&dev=%s&cver=android_%s&lv=%d",
											 server, 
											 CinBase64.encode(id.getBytes()),
											 CinBase64.encode(channelID.getBytes()),
											 strSignKey,
											 CinBase64.encode(devId.getBytes()),
											 clientVersion,
											 language);
		} else {
			_url = String.format(Locale.US,
					 "http://%s/logonbankuser?id=%s&cid=%s&signkey=%s&dev=%s&cver=android_%s&rad=%s&lv=%d",
					 server, 
					 CinBase64.encode(id.getBytes()),
					 CinBase64.encode(channelID.getBytes()),
					 strSignKey,
					 CinBase64.encode(devId.getBytes()),
					 clientVersion,
					 CinBase64.encode(nonce.getBytes()),
					 language);
		}
	
	}
	
	public void buildUrl(String server,String username, String pwd, String channelID, String clientVersion, String devId,int language) {
		
		_url = String.format(Locale.US,
				 "http://%s/logonbankuserbypwd?na=%s&pwd=%s&cid=%s&cver=android_%s&dev=%s&lv=%d",
				 server, 
				 CinBase64.encode(username.getBytes()),
				 CinBase64.encode(pwd.getBytes()), 
				 CinBase64.encode(channelID.getBytes()),
				 clientVersion,
				 CinBase64.encode(devId.getBytes()),
				 language);
	
	}

	public void buildUrl(String server,String token, String channelID, String clientVersion, String devId,int language) {
		
		_url = String.format(Locale.US,
				 "http://%s/logonbankuserbytoken?na=%s&cid=%s&cver=android_%s&dev=%s&lv=%d",
				 server,
				 CinBase64.encode(token.getBytes()),
				 CinBase64.encode(channelID.getBytes()),
				 clientVersion,
				 CinBase64.encode(devId.getBytes()), 
				 language);
	
	}
	
	
	@Override
	public void handle() throws Exception {
		// Clearing first means that a logon which fails, or whose reply lacks header 31, leaves no
		// earlier token stored.
		RCSAppContext.getInstance().getSettingManager().getCommonSetting().setLogonToken("");
		super.handle();
	}
	
	@Override
	public void handleOk(CinMessage message) {
		Trace.T();
		
		// Get user id
		long idSelf = message.From.getInt64();
		
		// Get the domain ip which the client will use
		String domain = message.getHeader((byte) 8).getHexString();
		
		// Get the token which is returned from the server
		String token = message.getHeader((byte) 7).getHexString();
		
		// Only the presence of header 19 matters, not its value.
		boolean isAllowCRMForcedPwd = message.getHeader((byte) 19) != null ? true : false;

		String logonToken = null;
		if (message.containsHeader((byte) 31))
		{
			logonToken = message.getHeader((byte) 31).getString();
		}

		// An empty or missing header 31 leaves the token that handle cleared.
		if (!TextUtils.isEmpty(logonToken))
		{
			RCSAppContext.getInstance().getSettingManager().getCommonSetting().setLogonToken(logonToken);
		}

		
		((LoginAccountListener) _listener).onLoginOK(idSelf, token, domain, isAllowCRMForcedPwd);
	}

	
	@Override
	protected boolean dealWithFailed(CinMessage cinMessage) {
		
		// Only replies of method -127 are reported: "4021:" plus the body text, or "4010" when
		// there is no body, returning false. A null or any other reply returns true with no
		// callback here.
		if (cinMessage != null 
				&& cinMessage.isMethod((byte) -127)) {

			if (cinMessage.getBody() != null) {
				((LoginAccountListener) _listener).onHandleFailed("4021:" + cinMessage.getBody().getString());
			} else {
				((LoginAccountListener) _listener).onHandleFailed(Integer.toString(4010));
			}
			return false;
		}
		
		return true;
	}

}
