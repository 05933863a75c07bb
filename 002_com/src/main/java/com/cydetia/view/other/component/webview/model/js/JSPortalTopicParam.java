package com.cydetia.view.other.component.webview.model.js;

import java.io.Serializable;

/**
 * JSPortalTopicParam.
 */
public class JSPortalTopicParam implements Serializable {

    private static final long serialVersionUID = 1L;
}
