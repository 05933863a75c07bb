/*
 * Receives the Content-Disposition and Content-Type headers of an HTTP response.
 */
package com.velnotra.platform.jump.app.store.listener;

public interface HeaderListener {

    void onHeaderResponse(String dis, String contentType);

}
