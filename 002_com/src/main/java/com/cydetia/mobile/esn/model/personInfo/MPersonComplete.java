package com.cydetia.mobile.esn.model.personInfo;

import java.io.Serializable;

/**
 * The complete data of a person.
 */
public class MPersonComplete implements Serializable {

    private static final long serialVersionUID = 1L;

    private MPersonCard card;
    private MPerson person;

    public MPersonCard getCard() {
        return card;
    }

    public void setCard(MPersonCard card) {
        this.card = card;
    }

    public MPerson getPerson() {
        return person;
    }

    public void setPerson(MPerson person) {
        this.person = person;
    }

}
