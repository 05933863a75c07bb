package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;
import java.util.List;

/**
 * JS parameter: pictures by id.
 */
public class JsPicParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

}
