package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person with basic facts.
 */
public class MPersonCommon implements Serializable {

    private static final long serialVersionUID = 1L;

    private MPersonBasic basic;

    public MPersonBasic getBasic() {
        return basic;
    }

    public void setBasic(MPersonBasic basic) {
        this.basic = basic;
    }

}
