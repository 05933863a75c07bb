/*
 * Holds two String values, faceAuthThirdParty and faceKey, with plain accessors. Both start null
 * because no constructor sets them, and the setters store values unchanged.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class GspUc10015RequestBean {

    private String faceAuthThirdParty;

    private String faceKey;

    public String getFaceAuthThirdParty() {
        return faceAuthThirdParty;
    }

    public void setFaceAuthThirdParty(String faceAuthThirdParty) {
        this.faceAuthThirdParty = faceAuthThirdParty;
    }

    public String getFaceKey() {
        return faceKey;
    }

    public void setFaceKey(String faceKey) {
        this.faceKey = faceKey;
    }
}
