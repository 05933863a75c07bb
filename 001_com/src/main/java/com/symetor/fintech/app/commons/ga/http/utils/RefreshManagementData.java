/*
 * Holds two refresh flags, both false on creation: one that is raised on login and logout, and one
 * that is raised for other related changes.
 */
package com.symetor.fintech.app.commons.ga.http.utils;

/**
 * 刷新管理实体类
 */

public class RefreshManagementData {

    private boolean accountStatus = false;
    private boolean changesInStatus = false;

    public boolean isAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(boolean accountStatus) {
        this.accountStatus = accountStatus;
    }

    public boolean isChangesInStatus() {
        return changesInStatus;
    }

    public void setChangesInStatus(boolean changesInStatus) {
        this.changesInStatus = changesInStatus;
    }
}
