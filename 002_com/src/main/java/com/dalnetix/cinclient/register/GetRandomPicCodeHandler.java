/*
 * Fetches a random picture code, or checks one, over HTTP. On success handleOk passes header 1 as
 * pid, header 2 as pc and the raw body bytes to the listener.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.util.Locale;

public class GetRandomPicCodeHandler extends BaseHttpHandler 
{
	public interface GetRandomPicCodeListener extends BaseHttpListener
	{
		void onGetPicCodeOK(String pid, String pc, byte[] rawbuffer);
	}
	
	@Override
	public void handleOk(CinMessage msg)
	{
		String pid = msg.getHeader((byte) 1).getString();
		String pc = msg.getHeader((byte) 2).getString();
		byte[] rawbuffer = msg.getBody().getValue();
		((GetRandomPicCodeListener)_listener).onGetPicCodeOK(pid, pc, rawbuffer);
	}
	
	/**
	 * This overload sends only the client version and no account id.
	 */
	public void buildUrl(String hostAndPort, String cver)
	{
		_url = String.format(Locale.US, "http://%s/getrandompiccode?cver=android_%s", hostAndPort, cver);
	}
	
	/**
	 * subID, pid and pc must all be non-null. Each is Base64 encoded from its default-charset
	 * bytes, and no cver parameter is sent.
	 */
	public void buildUrl(String hostAndPort, String subID, String pid, String pc)
	{
		_url = String.format(Locale.US, "http://%s/checkgetrandompiccode?id=%s&pid=%s&pc=%s", hostAndPort, 
				CinBase64.encode(subID.getBytes()), CinBase64.encode(pid.getBytes()), CinBase64.encode(pc.getBytes()));
	}
	

}
