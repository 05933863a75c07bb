// Stand-in for the Bangcle everisk online event callback.
package com.bangcle.everisk.core;

public interface CallBack {
    void onResult(Type type, Object message);
}
