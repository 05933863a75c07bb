/*
 * Builds a checkacount request from two values and reports either a remaining-seconds count or a
 * failure. A successful reply yields header 19 as a long, or 0 when that header is absent. The
 * failure hook passes a method -127 reply's body text to the listener and stops the base class
 * from reporting it again.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.utils.Trace;

import java.util.Locale;

public class CheckAccountHandler extends BaseHttpHandler
{
	/**
	 * Both values are Base64-encoded from their default-charset bytes and placed in na and cid.
	 */
	public void buildUrl(String url, String os, String oa)
	{
		String os1 = CinBase64.encode(os.getBytes());
		String oa1 = CinBase64.encode(oa.getBytes());
		_url = String.format(Locale.US, "http://%s/checkacount?na=%s&cid=%s", url,os1,oa1);
		Trace.T(_url);
	}
	
	public interface CheckAccountListener extends BaseHttpListener
	{
		void onCheckAccountOK(long leftSeconds);
	}
	
	@Override
	public void handleOk(CinMessage response)
	{
		// Stays 0 when header 19 is missing.
		long leftSeconds = 0;
		if(response.containsHeader((byte) 19))
			leftSeconds = response.getHeader((byte) 19).getInt64();
		((CheckAccountListener)_listener).onCheckAccountOK(leftSeconds);
	}
	
	@Override
	protected boolean dealWithFailed(CinMessage response)
	{
		// A null response, as on a timeout, falls through to true, so the base class reports
		// "4001".
		if(response != null)
		{
			if(response.isMethod((byte) -127))
			{
				String description = null;
				if(response.getBody() != null)
					description = response.getBody().getString();
				((CheckAccountListener)_listener).onHandleFailed(description);
				// Returning false stops the base class from calling onHandleFailed a second time.
				return false;
			}
			((CheckAccountListener)_listener).onHandleFailed(null);
		}
		return true;
	}
}
