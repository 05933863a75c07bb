package com.obvalin.teatalkavsdk;

/** Result of refreshing a user's social-circle cover from the server. */
public interface RefreshCoverResult {

    void onRefreshCoverFromServerResult(boolean success);
}
