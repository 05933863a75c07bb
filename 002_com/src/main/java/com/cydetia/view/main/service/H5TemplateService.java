package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * H5 page templates: the list the server offers and the local copies.
 */
public interface H5TemplateService {

    /** The template list as the server's JSON text. */
    void getH5TemplateInfo(DataCallbackHandler<Void, Void, String> handler);

    /**
     * Downloads a template and keeps the path of its page under "<name with / as _>_0"; answers the
     * local path.
     */
    void saveTemplate(String templateName, String downloadUrl, DataCallbackHandler<Void, Void, String> handler);
}
