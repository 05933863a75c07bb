package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * A person.
 */
public class MPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private MPersonBasic personBasic;

    public MPersonBasic getPersonBasic() {
        return personBasic;
    }

    public void setPersonBasic(MPersonBasic personBasic) {
        this.personBasic = personBasic;
    }

}
