package com.symetor.fintech.app.commons.appupdate.bean;

import java.io.Serializable;

/**
 * What the version check sends: the installed version.
 */
public class UpdateBean implements Serializable {
    private String versionName;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
