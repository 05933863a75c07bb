package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A card forwarded with a feed: type, title, description and its link.
 */
public class TransformCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer type;
    private String title;
    private String desc;
    private String data;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
