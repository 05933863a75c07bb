package com.cydetia.view.other.component.webview.model.js;

/**
 * JS parameter: list all groups of the portal; the answer data is set back (the fields of {@link JSPortalGroupParam}).
 */
public class JSPortalAllGroupParam extends JSPortalGroupParam {

    private static final long serialVersionUID = 1L;

}
