package com.seeyon.esn.entity.mainpage;

import java.io.Serializable;

/**
 * The personal main page source of a person.
 */
public class MobileMainPage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
