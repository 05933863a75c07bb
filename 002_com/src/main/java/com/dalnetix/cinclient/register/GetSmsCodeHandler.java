/*
 * Builds URLs for several random-code endpoints and routes the reply to GetSmsCodeListener. A
 * success passes the optional header 23. dealWithFailed turns two failure methods into a
 * verification callback or an error callback.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.util.Locale;

public class GetSmsCodeHandler extends BaseHttpHandler 
{
	public interface GetSmsCodeListener extends BaseHttpListener
	{
		void onGetSmsCodeOK(String _844);
		void onNeedVerifycation(String pid, byte[] rawbuffer);
		void onPicCodeCheckError(String errorStr);
	}
	
	@Override
	public void handleOk(CinMessage msg)
	{
        String _844 = null;
        // Header 23 is optional; the listener gets null when it is absent.
        if(msg.containsHeader((byte) 23))
        {
            _844 = msg.getHeader((byte) 23).getString();
        }

        ((GetSmsCodeListener)_listener).onGetSmsCodeOK(_844);
	}
	
	/**
	 * Returns false when the failure was handled here through a listener callback. Returns true
	 * for a null message or any other method.
	 */
	@Override
	protected boolean dealWithFailed(CinMessage msg)
	{
		if(msg != null)
		{
			// A reply with method -122 is expected to carry a pid in header 1 and raw bytes in its
			// body, and both are passed on.
			if(msg.isMethod((byte) -122))
			{
				String pid = msg.getHeader((byte) 1).getString();
				byte[] rawbuffer = msg.getBody().getValue();
				((GetSmsCodeListener)_listener).onNeedVerifycation(pid, rawbuffer);
				return false;
			}
			if(msg.isMethod((byte) -127))
			{
			    ((GetSmsCodeListener)_listener).onPicCodeCheckError(msg.getBody() == null ? null : msg.getBody().getString());
			    return false;
			}
		}
		
		return true;
	}
	
	/**
	 * isModifyPassword picks the changepwd endpoint over the register endpoint; the query is
	 * otherwise identical. ID must be non-null.
	 */
	public void buildUrl(String hostAndPort, String cver, boolean isModifyPassword, String ID, int localVersion)
	{
		if(isModifyPassword)
		{
			_url = String.format(Locale.US, "http://%s/getrandomcodeforchangepwd?cver=android_%s&id=%s&lv=%d", hostAndPort, cver, CinBase64.encode(ID.getBytes()), localVersion);
		}
		else
		{
			_url = String.format(Locale.US, "http://%s/getrandomcodeforregister?cver=android_%s&id=%s&lv=%d", hostAndPort, cver, CinBase64.encode(ID.getBytes()), localVersion);
		}
	}
	
	public void buildUrl(String hostAndPort, String userAccount, String cid)
	{
	    // Unlike the other builders, this one sends no cver and uses na for the account. Both
	    // values must be non-null.
	    _url = String.format(Locale.US, "http://%s/getrandomcodeforforget?na=%s&cid=%s", hostAndPort, CinBase64.encode(userAccount.getBytes())
	            , CinBase64.encode(cid.getBytes()));
	}
	
	public void buildUrlForReg(String hostAndPort, String userAccount, String cid)
	{
	    // Sends the account as id rather than na, and cid as well; both are Base64 encoded.
	    _url = String.format(Locale.US, "http://%s/getrandomcodeforbankregister?id=%s&cid=%s", hostAndPort, CinBase64.encode(userAccount.getBytes())
	            , CinBase64.encode(cid.getBytes()));
	}
	
	
	/**
	 * Same endpoints as the five-argument overload, with Base64 pid and pc appended. For example,
	 * pid "a" and pc "b" add &pid=YQ==&pc=Yg== when standard Base64 is used.
	 */
	public void buildUrl(String hostAndPort, String cver, boolean isModifyPassword, String ID, int localVersion, String pid, String pc)
	{
		if(isModifyPassword)
		{
			_url = String.format(Locale.US, "http://%s/getrandomcodeforchangepwd?cver=android_%s&id=%s&lv=%d&pid=%s&pc=%s", hostAndPort, cver, CinBase64.encode(ID.getBytes()), localVersion,
						CinBase64.encode(pid.getBytes()), CinBase64.encode(pc.getBytes()));
		}
		else
		{
			_url = String.format(Locale.US, "http://%s/getrandomcodeforregister?cver=android_%s&id=%s&lv=%d&pid=%s&pc=%s", hostAndPort, cver, CinBase64.encode(ID.getBytes()), localVersion,
						CinBase64.encode(pid.getBytes()), CinBase64.encode(pc.getBytes()));
		}
	}

}
