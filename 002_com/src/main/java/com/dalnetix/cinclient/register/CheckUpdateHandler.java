/*
 * Asks the update-check endpoint whether a newer client exists. A successful reply reports an
 * optional update URL. A failed reply with method -127 can signal a forced update instead of an
 * error.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.util.Locale;

public class CheckUpdateHandler extends BaseHttpHandler
{
	/**
	 * Only id is Base64-encoded; appVersion follows "android_" in cver and clientType fills the lv
	 * %d slot, so (host, "x", 2, "1.0") gives cver=android_1.0 and lv=2.
	 */
	public void buildUrl(String url, String id, int clientType, String appVersion)
	{
		String id1 = CinBase64.encode(id.getBytes());
		_url = String.format(Locale.US, URL_CHECK_UPDATE, url, appVersion, id1, clientType);
	}
	
	public interface CheckUpdateListener extends BaseHttpListener
	{
		void onForceUpdate(String url);
		void onCheckUpdateResult(boolean hasUpdate, String url);
	}
	
	@Override
	public void handleOk(CinMessage response)
	{
		// Whether header 21 is present decides hasUpdate, but the URL passed on is read from
		// header 22.
		if(response.containsHeader((byte) 21))
		{
			((CheckUpdateListener)_listener).onCheckUpdateResult(true, response.getHeader((byte) 22).getString());
		}
		else
		{
			((CheckUpdateListener)_listener).onCheckUpdateResult(false, null);
		}
	}
	
	@Override
	protected boolean dealWithFailed(CinMessage response)
	{
		// A method -127 reply is always consumed here: onForceUpdate fires only if header 21 is
		// present, and onHandleFailed is never called.
		if(response != null && response.isMethod((byte) -127))
		{
			if(response.containsHeader((byte) 21))
			{
				((CheckUpdateListener)_listener).onForceUpdate(response.getHeader((byte) 22).getString());
			}
			return false;
		}
		// Every other case, including a timeout's null, uses the base class result true, so the
		// base error string is reported.
		return super.dealWithFailed(response);
	}
}
