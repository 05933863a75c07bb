/*
 * Carries five String values in a mutable bean. The constructor sets all of them at once, and each
 * can then be read or replaced on its own through getters and setters, with no checks or derived
 * values.
 */
package com.symetor.fintech.app.commons.ga.http.bean.request;

public class AppsConvoyFaceVerifyFusionRequest {
    private String uuid;
    private String aplAplyTtcNo ;
    private String operationType;
    private String updateType;
    private String backPicUrl;
    /**
     * The only constructor, taking all five values by position. Because every parameter is a
     * String, swapping two arguments still compiles and silently stores values in the wrong
     * fields, and nulls are accepted unchecked.
     */
    public AppsConvoyFaceVerifyFusionRequest(String uuid, String aplAplyTtcNo, String operationType, String updateType, String backPicUrl) {
        this.uuid = uuid;
        this.aplAplyTtcNo = aplAplyTtcNo;
        this.operationType = operationType;
        this.updateType = updateType;
        this.backPicUrl = backPicUrl;
    }
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAplAplyTtcNo() {
        return aplAplyTtcNo;
    }

    public void setAplAplyTtcNo(String aplAplyTtcNo) {
        this.aplAplyTtcNo = aplAplyTtcNo;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getBackPicUrl() {
        return backPicUrl;
    }

    public void setBackPicUrl(String backPicUrl) {
        this.backPicUrl = backPicUrl;
    }
}
