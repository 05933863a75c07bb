package com.cydetia.view.other.component.webview.model.js;

/**
 * JS parameter: list portal products (of a tag); the answer data is set back (the fields of {@link JSShowPortalListParam}).
 */
public class JSPortalProductParam extends JSShowPortalListParam {

    private static final long serialVersionUID = 1L;

}
