// Stand-in for the Tendyron liveness comparison-result listener.
package com.tendyron.liveness.impl;

public interface OnCompareResultListener {
    void onCompareResult(String resultCode, String message);
}
