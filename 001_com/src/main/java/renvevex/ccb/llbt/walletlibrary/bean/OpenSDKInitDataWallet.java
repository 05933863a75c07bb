/*
 * Holds the SDK setup values in one lazily created shared instance: service URLs and keys, the app
 * key, product and scene ids, a map of third-party parameters, a close button colour, a device
 * model and a GPS string, a custom activity package and a map of request headers. Callers fill it
 * through setters and read it through getters, and no method checks or validates any value. Fields
 * are package-private, so code in the same package can also write them directly. The constructor
 * is public, so only callers that go through getInstance share state.
 */
package renvevex.ccb.llbt.walletlibrary.bean;

import java.util.HashMap;
import java.util.Map;

public class OpenSDKInitDataWallet {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static OpenSDKInitDataWallet openSDKInitDataWallet;

    /**
     * String settings start as empty strings, not null, so a getter called before its setter
     * returns an empty value.
     */
    String spublic_url = "";
    String spublickey = "";
    String appKey = "";
    String bpublickey = "";
    String bpublic_url = "";
    String productId = "";
    String sceneId = "";
    /**
     * Raw map, so neither keys nor values are type-checked; the getter hands out this same object,
     * and anything put into it is seen by every user of the instance.
     */
    Map thirdParams = new HashMap<>();
    String closeBtnColor = "";
    String UQPSGPS_Lo = "";


    public String getUQPS_Eqmt_Modl() {
        return UQPS_Eqmt_Modl;
    }

    public void setUQPS_Eqmt_Modl(String UQPS_Eqmt_Modl) {
        this.UQPS_Eqmt_Modl = UQPS_Eqmt_Modl;
    }

    public String getUQPSGPS_Lo() {
        return UQPSGPS_Lo;
    }

    public void setUQPSGPS_Lo(String UQPSGPS_Lo) {
        this.UQPSGPS_Lo = UQPSGPS_Lo;
    }

    String UQPS_Eqmt_Modl = "";




    /**
     * Instances made here are separate from the one getInstance returns.
     */
    public OpenSDKInitDataWallet(){

    }

    /**
     * The second null test, under the class lock, stops a thread that passed the first test from
     * replacing an instance another thread has just created.
     */
    public static OpenSDKInitDataWallet getInstance(){
        if (openSDKInitDataWallet == null) {
            synchronized (OpenSDKInitDataWallet.class) {
                if (openSDKInitDataWallet == null) {
                    openSDKInitDataWallet = new OpenSDKInitDataWallet();
                }
            }
        }
        return openSDKInitDataWallet;
    }


    /**
     * Unlike the other strings, this one has no initializer and is null until set.
     */
    String CCBH5CustomActivityPack;

    public String getCCBH5CustomActivityPack() {
        return CCBH5CustomActivityPack;
    }

    public void setCCBH5CustomActivityPack(String CCBH5CustomActivityPack) {
        this.CCBH5CustomActivityPack = CCBH5CustomActivityPack;
    }

    /**
     * The getter returns this map itself rather than a copy, and the setter swaps the reference as
     * given, null included.
     */
    HashMap<String, String> signRequestHTTPHeader = new HashMap<String, String>();

    public HashMap<String, String> getSignRequestHTTPHeader() {
        return signRequestHTTPHeader;
    }

    public void setSignRequestHTTPHeader(HashMap<String, String> signRequestHTTPHeader) {
        this.signRequestHTTPHeader = signRequestHTTPHeader;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }


    public Map getThirdParams() {
        return thirdParams;
    }

    /**
     * Replaces the reference without copying, so later changes the caller makes to its map show up
     * here, and a null argument makes getThirdParams return null.
     */
    public void setThirdParams(Map thirdParams) {
        this.thirdParams = thirdParams;
    }

    public String getCloseBtnColor() {
        return closeBtnColor;
    }

    public void setCloseBtnColor(String closeBtnColor) {
        this.closeBtnColor = closeBtnColor;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSpublic_url() {
        return spublic_url;
    }

    public void setSpublic_url(String spublic_url) {
        this.spublic_url = spublic_url;
    }

    public String getBpublickey() {
        return bpublickey;
    }

    public void setBpublickey(String bpublickey) {
        this.bpublickey = bpublickey;
    }

    public String getSpublickey() {
        return spublickey;
    }

    public void setSpublickey(String spublickey) {
        this.spublickey = spublickey;
    }

    public String getBpublic_url() {
        return bpublic_url;
    }

    public void setBpublic_url(String bpublic_url) {
        this.bpublic_url = bpublic_url;
    }
}
