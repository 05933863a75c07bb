// Stand-in for the Bangcle everisk offline event callback.
package com.bangcle.everisk.core;

public interface OfflineCallBack {
    void onResult(OfflineType type, Object message);
}
