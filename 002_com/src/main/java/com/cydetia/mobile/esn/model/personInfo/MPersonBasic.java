package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Basic facts of a person.
 */
public class MPersonBasic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pID;
    private String pName;
    private Integer sex;
    private List<Integer> rTypes;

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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public List<Integer> getrTypes() {
        return rTypes;
    }

    public void setrTypes(List<Integer> rTypes) {
        this.rTypes = rTypes;
    }

}
