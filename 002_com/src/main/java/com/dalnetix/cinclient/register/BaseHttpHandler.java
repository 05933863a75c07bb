/*
 * Runs one HTTP request per call on a new background thread and turns the reply into listener
 * callbacks. A subclass fills _url (and, for POST, _requestBody and _userAgent), a listener is
 * set, then handle() sends a GET or handlePost() sends a POST. A GET reply with status 200 is read
 * whole, Base64-decoded and parsed as a CinMessage: method -128 goes to handleOk(CinMessage), and
 * anything else becomes an error string, with dealWithFailed letting the subclass take over. A
 * POST reply skips parsing and goes raw to handleOk(ByteBuffer). A non-200 status, an I/O error or
 * any other exception reaches onHandleFailed with a fixed numeric string, and a timeout does so
 * only when dealWithFailed(null) returns true.
 */
package com.dalnetix.cinclient.register;

import android.text.TextUtils;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.utils.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

public abstract class BaseHttpHandler
{
	/**
	 * Templates for String.format; each begins with the host slot, and the %d slots take ints, so
	 * callers pass values in exactly this slot order.
	 */
	protected static final String URL_GET_SMS_CODE			= "http://%s/getrandomcodeforregister?cver=android_%s&id=%s&lv=%d";				// 获取验证码		cver id lv 
	protected static final String URL_GET_SMS_CODE_WITH_PIC = "http://%s/getrandomcodeforregister?cver=android_%s&id=%s&lv=%d&pid=%s&pc=%s"; 	// 获取验证码
	protected static final String URL_GET_SMS_CODE_RESET_PWD = "http://%s/getrandomcodeforchangepwd?cver=android_%s&id=%s&lv=%d";							// 获取验证码	重置密码
	protected static final String URL_GET_SMS_CODE_RESET_PWD_WITH_PIC = "http://%s/getrandomcodeforchangepwd?cver=android_%s&id=%s&lv=%d&pid=%s&pc=%s"; // 获取验证码	重置密码
	protected static final String URL_GET_SMS_CODE_BY_ID_AND_NUM = "http://%s/getrandomcodeforforget?na=%s&cid=%s"; 												// 获取验证码
	protected static final String URL_CHECKPWD				= "http://%s/checkpwd?cver=android_%s&id=%s&rd=%s&dev=%s&na=%s&lv=%d";		// cver id rd dev na lv
	protected static final String URL_REGISTER 	        	= "http://%s/registeruserbytoken?cver=android_%s&id=%s&rd=%s&dev=%s&na=%s&lv=%d";
	protected static final String URL_RESET_PWD 			= "http://%s/resetpwd?cver=android_%s&id=%s&rd=%s&p=%s&lv=%d";
	protected static final String URL_GET_PIC_CODE 			= "http://%s/getpiccode?cver=android_%s&id=%s"; // 获取图片验证码
	protected static final String URL_GET_RANDOM_PIC_CODE   = "http://%s/getrandompiccode?cver=android_%s"; // 获取随机验证码图片
	protected static final String URL_CHECK_RANDOM_PIC_CODE = "http://%s/checkgetrandompiccode?id=%s&pid=%s&pc=%s";
	protected static final String URL_CHECK_UPDATE			= "http://%s/nav/checkversion?cver=android_%s&id=%s&lv=%d";
	protected static final String URL_GET_NAV				= "http://%s/nav/nav?cver=android_%s&id=%s&lv=%d&rver=%d";
	protected static final String IDAM_GET_PUBLIC_KEY       = "http://%s/getpublickeyforidam?id=%s&key=%s&dev=%s&lv=%d";
	protected static final String IDAM_VERIFY_ID            = "http://%s/verifyidamid?id=%s&dev=%s&lv=%d";
	protected static final String IDAM_CREATE_ID            = "http://%s/createidamid?id=%s&key=%s&mo=%s&em=%s&dev=%s&lv=%d";
	protected static final String IDAM_BIND_ID              = "http://%s/bindidamid?id=%s&pwd=%s&uid=%s&token=%s&dev=%s&lv=%d";
	protected static final String IDAM_SEND_OTP             = "http://%s/sendidamotp?id=%s&key=%s&dev=%s&lv=%d";
	protected static final String IDAM_RESET_PWD            = "http://%s/resetidampwd?id=%s&pwd=%s&otp=%s&key=%s&dev=%s&lv=%d";
	protected static final String IDAM_REGISTER_BY_ID       = "http://%s/registeruserbyidamid?id=%s&pwd=%s&rd=%s&na=%s&dev=%s&lv=%d";
	protected static final String IDAM_REGISTER_BY_ID_WITH_CODE     = "http://%s/registeruserbyidamid?id=%s&pwd=%s&rd=%s&na=%s&dev=%s&pid=%s&pc=%s&lv=%d";
	protected static final String IDAM_CHANGE_PWD       = "http://%s/changeidampwd?id=%s&dev=%s&opwd=%s&npwd=%s&lv=%d";
	
	/**
	 * Failure callback only; subclasses extend it with success methods and cast _listener to their
	 * own interface, so a listener of the wrong type makes that cast throw on the worker thread,
	 * where it ends in "4003".
	 */
	public interface BaseHttpListener
	{
		void onHandleFailed(String error);
	}
	
	/**
	 * Set by a subclass's buildUrl before handle() or handlePost() is called.
	 */
	protected String _url;
	/**
	 * Written only by handlePost; null means no body is sent.
	 */
	protected byte[] _requestBody;
	/**
	 * Sent only by handlePost, and only when non-empty.
	 */
	protected String _userAgent;
	/**
	 * Invoked from the worker thread, so every callback runs off the caller's thread.
	 */
	protected BaseHttpListener _listener;
	
	public void setListener(BaseHttpListener l)
	{
		_listener = l;
	}
	
	/**
	 * Hook that returns whether the base class should still call onHandleFailed; it receives null
	 * on a timeout and the parsed message on a non-success GET reply.
	 */
	protected boolean dealWithFailed(CinMessage response)
	{
		return true;
	}
	
	/**
	 * Receives the raw POST reply; this base version only traces, so a subclass that uses
	 * handlePost overrides it.
	 */
	public void handleOk(ByteBuffer data)
	{
		Trace.T("handleOk error!");
	}
	
	/**
	 * Called only for a parsed GET reply whose method is -128.
	 */
	public abstract void handleOk(CinMessage response);
	
	/**
	 * Returns as soon as the thread starts; the outcome arrives only through callbacks.
	 */
	public void handle() throws Exception
	{
		
	    new Thread(new Runnable()
	    {
	    	
	        public void run()
	        {
	        	// Declared outside the try so the finally block can disconnect it.
	        	HttpURLConnection con = null;
	            try
	            {
	            	URL url = new URL(_url);
	                con = (HttpURLConnection) url.openConnection();
	                con.setRequestMethod("GET");
	
	                // Only status 200 is read; any other code, including other 2xx codes, is
	                // reported as "4002".
	                if (con.getResponseCode() == 200)
	                {
	                	InputStream in = con.getInputStream();
	                	 
	                	ByteArrayOutputStream out = new ByteArrayOutputStream();
	                	// Reads up to 1024 bytes per pass until read returns -1, so a reply of any
	                	// length is gathered.
	                	byte[] data = new byte[1024]; // 1K
	                	int remain = 0;
	                	while((remain = in.read(data)) != -1)
	                	{
	                		out.write(data, 0, remain);
	                	}
	                	in.close();
	                	out.close();
	                	
	                	
	                	// Bytes become text with the platform default charset before Base64
	                	// decoding.
	                	String str = new String(out.toByteArray());	
	                	CinMessage reader = CinMessageReader.parse(CinBase64.decode( str));
	                	// A reply that does not parse is reported as "4020", the same string as
	                	// response code -2 below.
	                	if(reader == null)
	                	{
	                		_listener.onHandleFailed(Integer.toString(4020));
	                		return;
	                	}
	                	Trace.T("Resp Ok:" + reader.toString());
                		if(reader.isMethod((byte) -128))
                			handleOk(reader);
                		else
                		{
                        	String error = null;
                        	// Body text wins over the code table: a body "x" gives "4021:x", the
                        	// table branch is then skipped, and dealWithFailed decides whether the
                        	// listener hears it.
                        	if(reader.getBody() != null)
                        	{
                        		error = "4021:" + reader.getBody().getString();
                        		Trace.T("Resp Ok:" + error);
                        	}
                        	// Maps known response codes to the strings "4010" to "4020"; for
                        	// example code -3 gives "4013".
                        	if(error == null && reader instanceof CinResponse)
                        	{
                        		if(((CinResponse)reader).isResponseCode((byte) -127))
                        			error = Integer.toString(4010);
                        		else if(((CinResponse)reader).isResponseCode((byte) -126))
                        			error = Integer.toString(4011);
                        		else if(((CinResponse)reader).isResponseCode((byte) -125))
                        			error = Integer.toString(4012);
                        		else if(((CinResponse)reader).isResponseCode((byte) -3))
                        			error = Integer.toString(4013);
                        		else if(((CinResponse)reader).isResponseCode((byte) -122))
                        			error = Integer.toString(4014);
                        		else if(((CinResponse)reader).isResponseCode((byte) -124))
                        			error = Integer.toString(4015);
                        		else if(((CinResponse)reader).isResponseCode((byte) -123))
                        			error = Integer.toString(4016);
                        		else if(((CinResponse)reader).isResponseCode((byte) -78))
                        			error = Integer.toString(4017);
                        		else if(((CinResponse)reader).isResponseCode((byte) -79))
                        			error = Integer.toString(4018);
                        		else if(((CinResponse)reader).isResponseCode((byte) -80))
                        			error = Integer.toString(4019);
                        		else if(((CinResponse)reader).isResponseCode((byte) -2))
                        			error = Integer.toString(4020);
                        		// When the table matched, the listener is called without
                        		// consulting dealWithFailed because of the short-circuit; when
                        		// nothing matched, dealWithFailed decides and the listener gets
                        		// null.
                        		if(error != null || dealWithFailed(reader))
                        			_listener.onHandleFailed(error);
                        	}
                        	else if(dealWithFailed(reader))
                        	{
                        		_listener.onHandleFailed(error);
                        	}
                		}
	                }
	                else
	                {
	                	// The request completed but the status was not 200.
	                	_listener.onHandleFailed(Integer.toString(4002));
	                }
	            }
	            catch (SocketTimeoutException ste)
	            {
	            	// Guards against exceptions from the subclass hook or the listener; such an
	            	// exception is swallowed and only the timeout's trace is printed.
	            	try
            		{
	            		if (dealWithFailed(null))
	            		{
	            			_listener.onHandleFailed(Integer.toString(4001));
	            		}
					 	} catch (Exception e){
					 		ste.printStackTrace();
					 	}
	            }
	            catch (IOException e)
	            {
	            	// This catch comes after SocketTimeoutException, a subclass of IOException, so
	            	// timeouts never land here; other network failures become "4002".
	            	e.printStackTrace();
	            	_listener.onHandleFailed(Integer.toString(4002));
	            }
				catch (Exception e)
				{
					// Covers the remaining exceptions, including those thrown from handleOk or a
					// listener callback, as "4003".
					e.printStackTrace();
					_listener.onHandleFailed(Integer.toString(4003));
				}
	            finally
	            {
	                // Stays null when the URL or the connection could not be created.
	                if (con != null)
	                {
	                    con.disconnect();
	                }
	            }
	        }
	    }).start();
	}
	
	/**
	 * Same flow and error strings as handle(), except that it sends a body and passes the reply on
	 * without parsing.
	 */
	public void handlePost() throws Exception
	{
		
	    new Thread(new Runnable()
	    {
	    	
	        public void run()
	        {
	        	HttpURLConnection con = null;
	            try
	            {
	            	URL url = new URL(_url);
	                con = (HttpURLConnection) url.openConnection();
	                con.setRequestMethod("POST");
	                if(!TextUtils.isEmpty(_userAgent))
	                	con.setRequestProperty("User-Agent",_userAgent);
	                	         
	                // The body has to be written before getResponseCode(), which completes the
	                // request.
	                if(_requestBody != null)
	                {
	                	OutputStream out = con.getOutputStream();
	                	out.write(_requestBody);
	                	out.close();
	                }
	                
	                if (con.getResponseCode() == 200)
	                {
	                	InputStream in = con.getInputStream();
	                	 
	                	ByteArrayOutputStream out = new ByteArrayOutputStream();
	                	byte[] data = new byte[1024]; // 1K
	                	int remain = 0;
	                	while((remain = in.read(data)) != -1)
	                	{
	                		out.write(data, 0, remain);
	                	}
	                	
	                	in.close();
	                	out.close();
	                	
	                	// No Base64 decoding or message parsing happens on this path.
	                	ByteBuffer buffer = ByteBuffer.wrap(out.toByteArray());
	            		handleOk(buffer);
	            		// Runs after handleOk and prints the whole backing array of the buffer.
	            		Trace.T("response.getBody():" + new String(buffer.array()));
	                }
	                else
	                {
	                	_listener.onHandleFailed(Integer.toString(4002));
	                }
	            }
				catch (SocketTimeoutException ste)
				{
					try{
						if(dealWithFailed(null))
							_listener.onHandleFailed(Integer.toString(4001));
					} catch (Exception e){
						ste.printStackTrace();
					}
				}
	            catch (IOException e)
	            {
	            	e.printStackTrace();
	            	_listener.onHandleFailed(Integer.toString(4002));
	            }
				catch (Exception e)
				{
					e.printStackTrace();
					_listener.onHandleFailed(Integer.toString(4003));
				}
	            finally
	            {
	                if (con != null)
	                {
	                    con.disconnect();
	                }
	            }
	        }
	    }).start();
	}
}
