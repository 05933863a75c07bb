package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.model.oauth.OpenToken;

/**
 * OAuth service: token refresh and open ids, run in the background.
 */
public interface OauthService {

    /** Refreshes the token and keeps the new one. */
    void refresh(String refreshToken, DataCallbackHandler<Void, Void, AccessToken> handler);

    /** Gets the open id of the person for a third-party client. */
    void oauth(String accessToken, String personID, String clientID, DataCallbackHandler<Void, Void, OpenToken> handler);
}
