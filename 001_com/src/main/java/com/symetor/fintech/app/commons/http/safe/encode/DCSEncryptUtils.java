/*
 * Wraps the DCS client library for the HTTP interceptors. It maps request paths to an encryption
 * mode, negotiates work keys, and encrypts and decrypts bodies with key material kept outside this
 * class through CCBRouter paths. Each mode 1 or 3 negotiation generates a fresh pbe: mode 3 stores
 * it and the key cipher globally, mode 1 under names suffixed by a per-request value, and decrypt
 * reads from the matching place. Crypto failures are logged and reported as empty strings, which
 * callers treat as errors. State lives in a lazily created singleton holding the URL map, the
 * default mode and the headers.
 */
package com.symetor.fintech.app.commons.http.safe.encode;

import com.symetor.fintech.app.commons.http.safe.utils.RandomNumberUtils;
import com.symetor.fintech.app.commons.router.core.CCBRouter;
import com.symetor.fintech.router_annotation.JXRouter;
import com.zenvora.velnotra.es.DCSAPPClientAPI;
import com.zenvora.velnotra.es.entity.DCSSecException;
import com.zenvora.velnotra.es.entity.RetCipherKey;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DCSEncryptUtils {
    private static DCSEncryptUtils dCSEncryptUtils;

    /**
     * CCBSafe sets this to true after a successful init and to false when no DCS key is given.
     */
    private boolean mIsEncrpty;
    /**
     * Fallback mode that isDCSEncrypted returns when no URL key matches the path.
     */
    private int mIsDCSEncrypt = 0;// 0：不加密
    /**
     * Maps a path substring to a mode (0 none, 1 work-key negotiation, 2 data encryption, 3 CPA).
     * setDCSEncryptedUrls replaces it wholesale and may set it to null.
     */
    private Map<String, Integer>  DCSEncryptedUrls = new HashMap<>();
    private Map<String, String> mHeardes = new HashMap<>();


    public Map<String, String> getHeardes() {
        return mHeardes;
    }
    public void setHeardes(Map<String, String> mHeardes) {
        // Stores the caller's map itself, so later changes made by the caller are visible here.
        this.mHeardes = mHeardes;
    }
    public static DCSEncryptUtils getInstance() {
        if (dCSEncryptUtils == null) {
            synchronized (DCSEncryptUtils.class) {
                if (dCSEncryptUtils == null) {
                    dCSEncryptUtils = new DCSEncryptUtils();
                }
            }
        }
        return dCSEncryptUtils;
    }

    public Boolean init(String ESafeKey) throws DCSSecException {
        // Key bytes use the platform default charset. The library's own success flag is returned,
        // and the call may throw DCSSecException.
        Boolean dcs_init =  DCSAPPClientAPI.init(ESafeKey.getBytes());


        return dcs_init;
    }
    public void setEncrpty(Boolean isEncrpty) {
        mIsEncrpty = isEncrpty;
    }

    public boolean isEncrpty() {
        return mIsEncrpty;
    }

    @JXRouter(path = "DCSEncryptUtils/Workkey")
    public String workkey_nego_and_data_encrypt(String timestamp, String publicpem, String indata,int isDCSEncrypt,String requestUrl) {
        try {
            RetCipherKey retCipherKey = null;
            // A new pbe is created for every negotiation, replacing the stored one in mode 3 or
            // creating per-suffix entries in mode 1.
            String pbe = RandomNumberUtils.newGuid20();


            // Mode 3 keeps a single global pbe and key cipher. Mode 2 encryption and non-mode-1
            // decryption read them back through /GASPD/getPbe and /GASPD/getKeyCipher.
            if(isDCSEncrypt == 3){
                retCipherKey = DCSAPPClientAPI.workkey_nego_and_data_encrypt_cpa(timestamp.getBytes(),pbe.getBytes(), publicpem.getBytes(),indata.getBytes());
                CCBRouter.getInstance().build("/GASPD/setKeyCipher").withString("keyCipher", new String(retCipherKey.getKeyCipher())).go();
                CCBRouter.getInstance().build("/GASPD/setPbe").withString("pbe", pbe).go();
            }else if(isDCSEncrypt == 1){
                // Mode 1 makes the same library call but stores the results under names suffixed
                // with requestUrl, e.g. "pbeTemp" plus the value. Exchanges with different
                // suffixes therefore keep separate key entries.
                retCipherKey = DCSAPPClientAPI.workkey_nego_and_data_encrypt_cpa(timestamp.getBytes(),pbe.getBytes(), publicpem.getBytes(),indata.getBytes());
                CCBRouter.getInstance().build("/GASPD/setObjectToShare").withString("spName", "keyCipherTemp"+requestUrl).withString("key", "keyCipherTemp"+requestUrl).withString("object", new String(retCipherKey.getKeyCipher())).go();
                CCBRouter.getInstance().build("/GASPD/setObjectToShare").withString("spName", "pbeTemp"+requestUrl).withString("key", "pbeTemp"+requestUrl).withString("object", pbe).go();
            }


            // The SM2 key cipher becomes the request body. For any other mode, retCipherKey is
            // still null here, so the catch below returns an empty string.
            return new String(retCipherKey.getKeySM2Cipher());

        } catch (Exception e) {
            e.printStackTrace();
        }


        return  "";
    }

    public void setDCSEncrypt(int mIsDCSEncrypt) {
        this.mIsDCSEncrypt = mIsDCSEncrypt;
    }

    public int isDCSEncrypt() {
        return mIsDCSEncrypt;
    }

    public void setDCSEncryptedUrls(HashMap<String, Integer> DCSEncryptedUrls) {
        this.DCSEncryptedUrls = DCSEncryptedUrls;
    }

    public String encrypt(String timestamp, String pbekey, String indata) {
        try {
            // Uses the global pbe and keyCipher. A non-empty pbekey replaces keyCipher as the key
            // argument, and indata is encoded as UTF-8.
            String pbe = (String)CCBRouter.getInstance().build("/GASPD/getPbe").value();
            String keyCipher = (String)CCBRouter.getInstance().build("/GASPD/getKeyCipher").value();
            byte[] result = DCSAPPClientAPI.data_encrypt_cpa(timestamp.getBytes(),  pbe.getBytes(),pbekey.isEmpty()?keyCipher.getBytes():pbekey.getBytes(), indata.getBytes("UTF-8"));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  "";
    }
    public String encrypt(String timestamp,  String indata) {
        return encrypt(timestamp, "", indata);
    }

    public String decrypt(String timestamp, String pbekey, String indata,int isDCSEncrypt,String requestUrl) {
        String pbe = "" ;
        String keyCipher ="" ;
        // Mode 1 reads the per-suffix entries written during negotiation; every other mode reads
        // the global pair.
        if(isDCSEncrypt == 1){
            pbe = (String)CCBRouter.getInstance().build("/GASPD/getObjectFromShare").withString("spName", "pbeTemp"+requestUrl).withString("key", "pbeTemp"+requestUrl).value();
            keyCipher = (String)CCBRouter.getInstance().build("/GASPD/getObjectFromShare").withString("spName", "keyCipherTemp"+requestUrl).withString("key", "keyCipherTemp"+requestUrl).value();
        }else {
            pbe = (String)CCBRouter.getInstance().build("/GASPD/getPbe").value();
            keyCipher = (String)CCBRouter.getInstance().build("/GASPD/getKeyCipher").value();
        }
        try {
            // The response is Base64-decoded first, and the library gets an empty timestamp. Any
            // exception, including one from a null pbe or keyCipher, yields an empty string.
            byte[] result = DCSAPPClientAPI.data_decrypt_cpa("".getBytes(), pbe.getBytes(), keyCipher.getBytes(), DCSEncryptUtils.decodeToString(indata).getBytes());
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  "";
    }
    public String decrypt(String timestamp,  String indata,int isDCSEncrypt,String requestUrl) {
        return decrypt(timestamp, "", indata,isDCSEncrypt,requestUrl);
    }




    public String encodeToString(String input) {
        String ret = "";
        try {
            // Base64.DEFAULT inserts line breaks into long output.
            ret = android.util.Base64.encodeToString(input.getBytes("UTF-8"), android.util.Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String decodeToString(String input) {
        String result = "";
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught here, so the result
            // is an empty string.
            result = new String(android.util.Base64.decode(input.getBytes("UTF-8"), android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public int isDCSEncrypted(String str){
        // Example: with the map {"/pay": 2}, the path "/api/pay/submit" gives 2; a path with no
        // match, or a null map, gives mIsDCSEncrypt.
        int ret = mIsDCSEncrypt;
        if(str!=null&&DCSEncryptedUrls!=null&&!DCSEncryptedUrls.isEmpty()){
            // The first key contained in the path wins. With overlapping keys, which one comes
            // first depends on HashMap iteration order.
            Iterator iter = DCSEncryptedUrls.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if(str.contains(key)){
                    ret = (Integer)entry.getValue();
                    return ret;
                }
            }
        }


        return ret;

    }
    public String encyptRequestBody(String indata){
        // Passes an empty timestamp and an empty pbekey, so the stored keyCipher becomes the key
        // argument.
        return encrypt("",indata);
    }

    public String decryptResponseBody(String indata,int isDCSEncrypted,String requestUrl){
        // Passes an empty pbekey; the mode and requestUrl decide which stored pbe and keyCipher
        // are read.
        return decrypt("",indata,isDCSEncrypted,requestUrl);
    }

    public String workkey_nego_and_data_encrypt(String timestamp,String indata,int isDCSEncrypt)
    {
        // Reads the public key that SafeModleInitializer stored via /GASPD/setECSPublicKey.
        String ECSPublicKey = (String)CCBRouter.getInstance().build("/GASPD/getECSPublicKey").value();
        // The caller's timestamp argument is forwarded as requestUrl, and the DCS call gets an
        // empty timestamp. HttpDCEEncryptionInterceptor passes the same header value to decrypt,
        // so a mode 1 request and its response use the same storage names.
        return workkey_nego_and_data_encrypt(
                "",
                ECSPublicKey,
                indata,
                isDCSEncrypt,
                timestamp);
    }




}
