package com.symetor.fintech.app.productions.bjtga.widget.huakuai;

/**
 * Registers who shows the slider's result messages.
 */
public class PopWindowUtil {
    private static final PopWindowUtil INSTANCE = new PopWindowUtil();

    public static PopWindowUtil getInstance() {
        return INSTANCE;
    }

    /** The listener gets each result message of the slider (replaces the previous one). */
    public void toFinsh(PopWindowManager.OnTokenResultListener listener) {
        PopWindowManager.getInstance().setListener(listener);
    }
}
