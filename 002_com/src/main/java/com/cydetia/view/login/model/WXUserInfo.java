package com.cydetia.view.login.model;

import java.io.Serializable;

/**
 * Login data of a WeChat user.
 */
public class WXUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
