package com.cydetia.mobile.android.framework.model.oauth;

/**
 * Answer of /openid/getOpenID.json: the open id and its signature, appended to third-party URLs.
 */
public class OpenToken {

    private String openID;
    private String cydetia_rand;
    private String cydetia_signature;
    private String cydetia_timestamp;

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getCydetia_rand() {
        return cydetia_rand;
    }

    public void setCydetia_rand(String cydetia_rand) {
        this.cydetia_rand = cydetia_rand;
    }

    public String getCydetia_signature() {
        return cydetia_signature;
    }

    public void setCydetia_signature(String cydetia_signature) {
        this.cydetia_signature = cydetia_signature;
    }

    public String getCydetia_timestamp() {
        return cydetia_timestamp;
    }

    public void setCydetia_timestamp(String cydetia_timestamp) {
        this.cydetia_timestamp = cydetia_timestamp;
    }
}
