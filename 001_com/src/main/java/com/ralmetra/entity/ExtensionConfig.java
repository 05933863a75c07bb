package com.ralmetra.entity;

import android.app.Application;

/**
 * Settings of the face-recognition extension that the app hands to RALMETRA.configureExtendFuncParam.
 */
public class ExtensionConfig {

    private Application application;
    private String faceSDK_appSecretS;
    private String faceSDK_safeConsoleAddr;
    private String faceSDK_chnlId;
    private String faceSDK_chnlTxnCd;
    private boolean faceSDK_isDeteExepInfo;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getFaceSDK_appSecretS() {
        return faceSDK_appSecretS;
    }

    public void setFaceSDK_appSecretS(String faceSDK_appSecretS) {
        this.faceSDK_appSecretS = faceSDK_appSecretS;
    }

    public String getFaceSDK_safeConsoleAddr() {
        return faceSDK_safeConsoleAddr;
    }

    public void setFaceSDK_safeConsoleAddr(String faceSDK_safeConsoleAddr) {
        this.faceSDK_safeConsoleAddr = faceSDK_safeConsoleAddr;
    }

    public String getFaceSDK_chnlId() {
        return faceSDK_chnlId;
    }

    public void setFaceSDK_chnlId(String faceSDK_chnlId) {
        this.faceSDK_chnlId = faceSDK_chnlId;
    }

    public String getFaceSDK_chnlTxnCd() {
        return faceSDK_chnlTxnCd;
    }

    public void setFaceSDK_chnlTxnCd(String faceSDK_chnlTxnCd) {
        this.faceSDK_chnlTxnCd = faceSDK_chnlTxnCd;
    }

    public boolean isFaceSDK_isDeteExepInfo() {
        return faceSDK_isDeteExepInfo;
    }

    public void setFaceSDK_isDeteExepInfo(boolean faceSDK_isDeteExepInfo) {
        this.faceSDK_isDeteExepInfo = faceSDK_isDeteExepInfo;
    }
}
