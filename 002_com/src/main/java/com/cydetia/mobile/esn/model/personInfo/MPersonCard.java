package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * The person card of the logged-in user.
 */
public class MPersonCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pID;
    private String pName;
    private String cID;
    private String mobile;
    private String email;

    public String getpID() {
        return pID;
    }

    public void setpID(String pID) {
        this.pID = pID;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
