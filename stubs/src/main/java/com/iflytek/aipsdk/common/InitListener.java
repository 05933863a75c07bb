// Stand-in for the iFlytek engine init listener (0 = ready).
package com.iflytek.aipsdk.common;

public interface InitListener {
    void onInit(int code);
}
