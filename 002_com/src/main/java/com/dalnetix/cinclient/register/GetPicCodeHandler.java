/*
 * Requests a picture code and hands the header 1 string and the raw body bytes from the reply to
 * the GetPicCodeListener.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.util.Locale;

public class GetPicCodeHandler extends BaseHttpHandler 
{
	public interface GetPicCodeListener extends BaseHttpListener
	{
		void onGetPicCodeOK(String piccodeanswer, byte[] rawbuffer);
	}
	
	@Override
	public void handleOk(CinMessage msg)
	{
		// Header 1 and a body are expected in every successful reply.
		String picanswer = msg.getHeader((byte) 1).getString();
		byte[] rawbuffer = msg.getBody().getValue();
		((GetPicCodeListener)_listener).onGetPicCodeOK(picanswer, rawbuffer);
	}
	
	public void buildUrl(String hostAndPort, String cver, String ID)
	{
		// ID must be non-null because getBytes is called on it; its default-charset bytes are
		// Base64 encoded.
		_url = String.format(Locale.US, "http://%s/getpiccode?cver=android_%s&id=%s", hostAndPort, cver, CinBase64.encode(ID.getBytes()));
	}
	

}
