package com.cydetia.mobile.esn.model.personInfo;

/**
 * A contact of the address book: a person of the platform ({@link MPersonPlatform}) with company, department, position and name spellings.
 */
public class MContactPerson extends MPersonPlatform {

    private static final long serialVersionUID = 1L;

    private String com;
    private String dep;
    private String pos;
    private String jm;
    private String py;

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

}
