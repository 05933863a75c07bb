package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (PortraitRequestBean).
 */
public class PortraitRequestBean implements Serializable {
    private String tenancyId;
    private String clientId;
    private String applicationUuid;
    public PortraitRequestBean() {
    }

    public PortraitRequestBean(String applicationUuid, String clientId, String tenancyId) {
        this.applicationUuid = applicationUuid;
        this.clientId = clientId;
        this.tenancyId = tenancyId;
    }

    public String getApplicationUuid() {
        return applicationUuid;
    }

    public void setApplicationUuid(String applicationUuid) {
        this.applicationUuid = applicationUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getTenancyId() {
        return tenancyId;
    }

    public void setTenancyId(String tenancyId) {
        this.tenancyId = tenancyId;
    }

}
