package renvevex.ccb.llbt.ccbpaylibrary.utils;

/**
 * Receives the bill state text that the pay page reports when it closes.
 */
public interface PayResultCallback {
    void getSDKResult(String result);
}
