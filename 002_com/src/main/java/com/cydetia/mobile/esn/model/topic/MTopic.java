package com.cydetia.mobile.esn.model.topic;

import java.io.Serializable;

/**
 * A topic.
 */
public class MTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tID;
    private String tName;

    public String gettID() {
        return tID;
    }

    public void settID(String tID) {
        this.tID = tID;
    }

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }

}
