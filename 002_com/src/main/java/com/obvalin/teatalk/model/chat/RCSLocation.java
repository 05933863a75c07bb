package com.obvalin.teatalk.model.chat;

import java.io.Serializable;

/** A place: latitude and longitude in degrees and the address text. */
public class RCSLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public String address;
}
