/*
 * Sends id, pid and pc, all Base64-encoded, to the random picture-code check endpoint and signals
 * success without reading the reply. Failures use the base class's default hook, so the base error
 * strings reach the listener.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.utils.Trace;

import java.util.Locale;

public class CheckRandomPicCodeHandler extends BaseHttpHandler {
	
	
	/**
	 * Uses the URL_CHECK_RANDOM_PIC_CODE template, whose slots take the host and then the three
	 * encoded values.
	 */
	public void buildUrl(String url, String id,String pid, String pc)
	{   //http://%s/checkgetrandompiccode?id=%s&pid=%s&pc=%s 
		String id1 = CinBase64.encode(id.getBytes());
		String pid1= CinBase64.encode(pid.getBytes());
		String pc2 = CinBase64.encode(pc.getBytes());
		_url = String.format(Locale.US, URL_CHECK_RANDOM_PIC_CODE, url, id1, pid1, pc2); 
	}
	
	public interface CheckRandomPicCodeListener extends BaseHttpListener
	{
		void onCheckPicCodeOK();
	}
	/**
	 * Reads nothing from the reply; reaching here means the method was -128.
	 */
	@Override
	public void handleOk(CinMessage response) {
		Trace.T();
		((CheckRandomPicCodeListener)_listener).onCheckPicCodeOK();
	}

}
