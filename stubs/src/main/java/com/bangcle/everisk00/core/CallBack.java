// Stand-in for the Bangcle everisk00 online event callback.
package com.bangcle.everisk00.core;

public interface CallBack {
    void onResult(Type type, Object message);
}
