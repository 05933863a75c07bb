package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

/**
 * Holds the listener that the slider reports its check results to.
 */
public class PopWindowManager {
    private static final PopWindowManager INSTANCE = new PopWindowManager();
    private OnTokenResultListener listener;

    public static PopWindowManager getInstance() {
        return INSTANCE;
    }

    public OnTokenResultListener getListener() {
        return listener;
    }

    void setListener(OnTokenResultListener listener) {
        this.listener = listener;
    }

    /** Receives the slider's result message. */
    public interface OnTokenResultListener {
        void getTokenResult(String message);
    }
}
