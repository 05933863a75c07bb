package com.cydetia.view.other.component.webview.model.js;

/**
 * JS parameter: list the topics of a portal tag (the fields of {@link JSTopicParam}).
 */
public class JSPortalTopicParam extends JSTopicParam {

    private static final long serialVersionUID = 1L;

}
