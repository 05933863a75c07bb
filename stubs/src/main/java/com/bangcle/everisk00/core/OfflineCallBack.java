// Stand-in for the Bangcle everisk00 offline event callback.
package com.bangcle.everisk00.core;

public interface OfflineCallBack {
    void onResult(OfflineType type, Object message);
}
