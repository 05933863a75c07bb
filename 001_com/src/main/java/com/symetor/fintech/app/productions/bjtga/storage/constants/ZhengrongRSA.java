/*
 * Builds a JSON request body from the in-memory user record and encrypts strings with AES in CBC
 * mode. getZrRequestParam reads the name, certificate number, phone and account id from
 * MemoryData, so user info must be loaded first. It then puts the encrypted certificate number and
 * the current time into the body. encrypt and encrypt16byte differ only in the key getter they
 * call. Both use one fixed IV and return Base64 text, or an empty string if any step throws.
 */
package com.symetor.fintech.app.productions.bjtga.storage.constants;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.symetor.fintech.app.commons.ga.http.bean.response.UserInfoResponseBean;
import com.symetor.fintech.app.commons.ga.http.memory.MemoryData;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ZhengrongRSA {
    public static String KARLALA_URL = "https://jxjkhd.kerlala.com/khyl/redirect/8";//凯利拉url
    public static final String KCERTIFICATESCANCODE_PUBLICKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdbjXagBUfYQcxnUD/kA1v3yYeCm7jh6C5R9qwJkSiMpgPrJQB/GQnEU/P7ZcaYF0okysOxflQ+1k0MBms9c4V78H4IZs0nCnzbSByH3v5AtxIHR1K6R3rr6xAkp7E6f09SzyB//lXXMnrdmOEtHnUyYb5j6zit4vSl8VeQzIS1QIDAQAB";//公钥

    public String getZrRequestParam() throws Exception {
        UserInfoResponseBean userInfoResponseBean = MemoryData.getInstance().getUserInfo();
        String Cst_Nm = userInfoResponseBean.getUserName();
        String Crdt_No = userInfoResponseBean.getCertNo();
        String MblPh_No = userInfoResponseBean.getPhone();
        String Usr_ID = userInfoResponseBean.getLoginAccountId();
        Date date = new Date();
        // Tms is the device's local time as a 14-digit string, from the year down to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

        JSONObject joTmp = new JSONObject();
        joTmp.put("Vno", "1");
        joTmp.put("Cst_Nm", Cst_Nm);
        joTmp.put("Crdt_No", Crdt_No);
        joTmp.put("MblPh_No", MblPh_No);
        joTmp.put("Crdt_Tp", "1010");
        joTmp.put("Usr_ID", Usr_ID);
        joTmp.put("IsMobile", "1");
        // Base64.DEFAULT inserts line breaks into its output, so each CR or LF is removed here to
        // keep the JSON value on one line.
        joTmp.put("useropenid", encrypt16byte(Crdt_No).replaceAll("\r|\n", ""));
        joTmp.put("Tms", sdf.format(date));
        return JSON.toJSONString(joTmp);
    }
    public static String encrypt(String cleartext) {
        String encrypteddata = "";
        SecretKeySpec key2;
        try {
            key2 = new SecretKeySpec(getKey2().getBytes(), "AES");
            // PKCS7Padding always adds 1 to 16 bytes, so ciphertext is the input rounded up to the
            // next 16-byte multiple. For example, 18 UTF-8 bytes become 32 and 16 bytes become 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // CBC needs a 16-byte IV, so this literal must encode to exactly 16 bytes or init
            // throws.
            IvParameterSpec iv = new IvParameterSpec("1D64EB2BFA444CBF".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key2, iv);
            encrypteddata = Base64.encodeToString(cipher.doFinal(cleartext.getBytes("utf-8")), Base64.DEFAULT);
        } catch (Exception e) {
            // Failures are only printed. A successful result is never empty because padding always
            // adds at least one block, so an empty return means encryption failed.
            e.printStackTrace();
        }
        return encrypteddata;
    }

    public static String encrypt16byte(String cleartext) {
        String encrypteddata = "";
        SecretKeySpec key1;
        try {
            // Identical to encrypt apart from calling getKey1, so the two methods give different
            // ciphertext for the same input.
            key1 = new SecretKeySpec(getKey1().getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec("1D64EB2BFA444CBF".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key1, iv);
            encrypteddata = Base64.encodeToString(cipher.doFinal(cleartext.getBytes("utf-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypteddata;
    }

    public static String getKey2() {

        return "AES_KEY2_" +
                "PLACE" +
                "HOLDER";
    }

    /**
     * Changing this text changes every useropenid that getZrRequestParam produces.
     */
    public static String getKey1() {

        return "AES_KEY1_" +
                "PLACE" +
                "HOLDER";
    }
}
