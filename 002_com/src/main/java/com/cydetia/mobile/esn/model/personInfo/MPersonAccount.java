package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A login account of a person (phone, WeChat...).
 */
public class MPersonAccount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String username;
    private String nickName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
