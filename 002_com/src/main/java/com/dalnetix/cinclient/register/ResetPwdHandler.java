/*
 * Builds password-reset URLs; on success handleOk calls onResetPwdOk without reading the reply.
 * Each builder sends Base64 of a double MD5 over concatenated strings. The order of concatenation
 * differs between builders, so it must be kept exactly as written.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;
import com.obvalin.teatalk.utils.Trace;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class ResetPwdHandler extends BaseHttpHandler 
{
    
    public interface ResetPwdHandlerListener extends BaseHttpListener
    {
		void onResetPwdOk();
    }
    
    @Override
    public void handleOk(CinMessage msg)
    {
        ((ResetPwdHandlerListener)_listener).onResetPwdOk();
    }
    
    
	/**
	 * rd carries MD5(MD5(oldPwd + pwd)) and p carries MD5(MD5(seed + pwd)). subID must be
	 * non-null.
	 */
	public void buildUrl(String hostAndPort, String cver, int localVersion, String pwd, String subID, String oldPwd, String seed) 
	        throws NoSuchAlgorithmException
    {
		// digest() resets the MessageDigest after each call, so one instance can compute all the
		// hashes in turn.
		MessageDigest xmd5 = MessageDigest.getInstance("MD5");
		byte oldPwdByte[] = (oldPwd + pwd).getBytes();
        String encodeOldPwd = CinBase64.encode(xmd5.digest(xmd5.digest(oldPwdByte)));
		byte pwdByte[] = (seed + pwd).getBytes();
        String encodePwd = CinBase64.encode(xmd5.digest(xmd5.digest(pwdByte)));
        
        _url = String.format(Locale.US, "http://%s/resetpwd?cver=android_%s&id=%s&rd=%s&p=%s&lv=%d"
                , hostAndPort, cver, CinBase64.encode(subID.getBytes()), 
                encodeOldPwd, encodePwd, localVersion); 
    }
	
	public void buildUrl4reset(String cid, String hostAndPort, String mobile,
	        String pwd, String RANDOMCODE, String cver,  int version, String seed) 
            throws NoSuchAlgorithmException
	{
	    MessageDigest xmd5 = MessageDigest.getInstance("MD5");
        // Here the password comes before the seed.
        byte pwdByte[] = (pwd + seed).getBytes();
        String encodePwd = CinBase64.encode(xmd5.digest(xmd5.digest(pwdByte)));
        
        // Only the endpoint is traced; the hashed values are never logged.
        Trace.T( String.format(Locale.US, "http://%s/resetpwdbyforget", hostAndPort));
        
        _url = String.format(Locale.US, "http://%s/resetpwdbyforget?na=%s&id=%s&pwd=%s&cid=%s",
                hostAndPort,  CinBase64.encode(mobile.getBytes()),encodePwd, 
                CinBase64.encode(RANDOMCODE.getBytes()), CinBase64.encode(cid.getBytes())); 
	}
	
	/**
	 * rd carries MD5(MD5(pwd)) alone and p carries MD5(MD5(oldPwd + pwd)), using the same endpoint
	 * as the seven-argument overload.
	 */
	public void buildUrl(String hostAndPort, String cver, int localVersion, String pwd, String subID, String oldPwd, String seed, String cid) 
	        throws NoSuchAlgorithmException
    {
		MessageDigest xmd5 = MessageDigest.getInstance("MD5");
		byte oldPwdByte[] = (pwd).getBytes();
		String encodeOldPwd = CinBase64.encode(xmd5.digest(xmd5.digest(oldPwdByte)));
		byte pwdByte[] = (oldPwd + pwd).getBytes();
        String encodePwd = CinBase64.encode(xmd5.digest(xmd5.digest(pwdByte)));
        
        _url = String.format(Locale.US, "http://%s/resetpwd?cver=android_%s&id=%s&rd=%s&p=%s&lv=%d"
                , hostAndPort, cver, CinBase64.encode(subID.getBytes()), 
                encodeOldPwd, encodePwd, localVersion); 
    }
    
}
