package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A card forwarded with a feed.
 */
public class TransformCard implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer type;
    private String title;
    private String content;
    private String url;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
