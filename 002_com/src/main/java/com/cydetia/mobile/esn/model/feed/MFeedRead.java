package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;
import java.util.List;

/**
 * Readers of a feed.
 */
public class MFeedRead implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<MActionPerson> personList;

    public List<MActionPerson> getPersonList() {
        return personList;
    }

    public void setPersonList(List<MActionPerson> personList) {
        this.personList = personList;
    }

}
