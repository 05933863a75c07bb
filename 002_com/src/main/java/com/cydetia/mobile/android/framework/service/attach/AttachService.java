package com.cydetia.mobile.android.framework.service.attach;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/**
 * Attachment uploads in the background.
 */
public interface AttachService {

    /** Uploads a file and answers its file id. */
    void uploadFile(String path, DataCallbackHandler<Void, Void, String> handler);

    /** Uploads an avatar picture and answers its id. */
    void uploadAvatar(String path, DataCallbackHandler<Void, Void, String> handler);
}
