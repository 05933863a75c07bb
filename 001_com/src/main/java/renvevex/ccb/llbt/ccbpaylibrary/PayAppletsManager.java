/*
 * Holds a single shared PayAppletsResultLinstener on a lazily created instance; CCBController
 * reads it to deliver applet pay results, and each setListener call replaces the previous
 * listener.
 */
package renvevex.ccb.llbt.ccbpaylibrary;

import renvevex.ccb.llbt.ccbpaylibrary.linstener.PayAppletsResultLinstener;

public class PayAppletsManager {
    private static PayAppletsManager payAppletsManager;
    private PayAppletsResultLinstener listener;

    public static PayAppletsManager getInstance() {
        if (payAppletsManager == null) {
            synchronized (PayAppletsManager.class) {
                if (payAppletsManager == null) {
                    payAppletsManager = new PayAppletsManager();
                }
            }
        }
        return payAppletsManager;
    }

    public void setListener(PayAppletsResultLinstener listener) {
        this.listener = listener;
    }

    /**
     * Returns null until setListener has been called, so callers check for null before invoking
     * it.
     */
    public PayAppletsResultLinstener getListener() {
        return listener;
    }
}
