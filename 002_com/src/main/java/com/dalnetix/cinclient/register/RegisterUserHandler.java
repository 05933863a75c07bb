/*
 * Builds registration and password-check URLs and reports a successful registration. handleOk
 * passes the From value as a 64-bit id, header 8 as the cookie and header 7 as the token, both hex
 * strings. The two builders share the same password hash and optional device parameters and differ
 * only in the endpoint path.
 */
package com.dalnetix.cinclient.register;

import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinBase64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class RegisterUserHandler extends BaseHttpHandler 
{
    
    public interface RegisterUserListener extends BaseHttpListener
    {
        void onRegisterUserOK(long myID, String cookie, String token);
    }
    
    @Override
    public void handleOk(CinMessage msg)
    {
        long ownid = msg.From.getInt64();
        // Hex strings are produced here rather than plain text, so the listener receives an
        // encoded form of the header bytes.
        String cookie = msg.getHeader((byte) 8).getHexString();
        String token = msg.getHeader((byte) 7).getHexString();
        ((RegisterUserListener)_listener).onRegisterUserOK(ownid, cookie, token);
    }
    
    /**
     * 用户注册
     * @throws NoSuchAlgorithmException
     * */
    public void buildUrl(String hostAndPort, String cver, String subID, int localVersion, String pwd, String seed, String mobile, String nickName, String imei, String model, String osv) 
            throws NoSuchAlgorithmException
    {
        // The password goes out as Base64(MD5(MD5(seed + pwd))). The seed comes first, unlike
        // ResetPwdHandler.buildUrl4reset, which hashes pwd + seed.
        MessageDigest xmd5 = MessageDigest.getInstance("MD5");
        byte pwdByte[] = (seed + pwd).getBytes();
        String encodePwd = CinBase64.encode(xmd5.digest(xmd5.digest(pwdByte)));
        // subID and mobile must be non-null. A null nickName sends an empty na value instead of
        // being left out.
        _url = String.format(Locale.US, "http://%s/registeruserbytoken?cver=android_%s&id=%s&rd=%s&dev=%s&na=%s&lv=%d"
                , hostAndPort, cver, CinBase64.encode(subID.getBytes()), 
                encodePwd, CinBase64.encode(mobile.getBytes()), nickName == null ? "" : CinBase64.encode(nickName.getBytes()), localVersion); 
        // imei and model are appended only when longer than one character, while osv needs just
        // one. For example, model "X" is dropped but osv "9" is sent.
        if(imei != null && imei.length() > 1)
        {
        	_url += "&imei=";
            _url += CinBase64.encode(imei.getBytes());
        }
        if(model != null && model.length() > 1)
        {
        	_url += "&dm=";
            _url += CinBase64.encode(model.getBytes());
        }
        if(osv != null && osv.length() > 0)
        {
        	_url += "&osv=";
            _url += CinBase64.encode(osv.getBytes());
        }  
    }
    
    /**
     * 用户密码验证
     * @throws NoSuchAlgorithmException
     * */
    public void buildCheckPwdUrl(String hostAndPort, String cver, String subID, int localVersion, String pwd, String seed, String mobile, String nickName, String imei, String model, String osv) 
            throws NoSuchAlgorithmException
    {
        // Hashed exactly as in buildUrl, so both endpoints receive the same rd value for the same
        // seed and password.
        MessageDigest xmd5 = MessageDigest.getInstance("MD5");
        byte pwdByte[] = (seed + pwd).getBytes();
        String encodePwd = CinBase64.encode(xmd5.digest(xmd5.digest(pwdByte)));
        // Same query layout as registeruserbytoken; only the path differs.
        _url = String.format(Locale.US, "http://%s/checkpwd?cver=android_%s&id=%s&rd=%s&dev=%s&na=%s&lv=%d"
                , hostAndPort, cver, CinBase64.encode(subID.getBytes()), 
                encodePwd, CinBase64.encode(mobile.getBytes()), nickName == null ? "" : CinBase64.encode(nickName.getBytes()), localVersion); 
        if(imei != null && imei.length() > 1)
        {
        	_url += "&imei=";
            _url += CinBase64.encode(imei.getBytes());
        }
        if(model != null && model.length() > 1)
        {
        	_url += "&dm=";
            _url += CinBase64.encode(model.getBytes());
        }
        if(osv != null && osv.length() > 0)
        {
        	_url += "&osv=";
            _url += CinBase64.encode(osv.getBytes());
        }  
    }
}
