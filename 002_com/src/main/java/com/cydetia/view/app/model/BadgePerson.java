package com.cydetia.view.app.model;

import com.cydetia.mobile.esn.model.personInfo.MBadgePerson;

/**
 * A person's badge as kept locally: the server's badge and the user it was kept for.
 */
public class BadgePerson extends MBadgePerson {

    private static final long serialVersionUID = 1L;

    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
