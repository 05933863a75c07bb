package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * Configuration of the user's community.
 */
public class MCommunityConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cID;
    private String cName;

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

}
