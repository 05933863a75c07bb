package com.obvalin.teatalk.model;

import java.io.Serializable;

/** The enterprise a contact belongs to, with the contact's department and position there. */
public class EnterpriseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public String department;
    public String position;
}
