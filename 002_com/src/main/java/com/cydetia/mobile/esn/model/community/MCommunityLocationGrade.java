package com.cydetia.mobile.esn.model.community;

import java.io.Serializable;

/**
 * A location grade of a company.
 */
public class MCommunityLocationGrade implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
