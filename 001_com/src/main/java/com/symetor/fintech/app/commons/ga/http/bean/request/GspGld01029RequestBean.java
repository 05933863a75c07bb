package com.symetor.fintech.app.commons.ga.http.bean.request;

import java.io.Serializable;
import java.util.*;
import java.io.File;

/**
 * Request body of its server interface (GspGld01029RequestBean).
 */
public class GspGld01029RequestBean implements Serializable {
    private String oldPassword;
    private String newPassword;
    private String newPasswordSec;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getNewPasswordSec() {
        return newPasswordSec;
    }

    public void setNewPasswordSec(String newPasswordSec) {
        this.newPasswordSec = newPasswordSec;
    }

}
