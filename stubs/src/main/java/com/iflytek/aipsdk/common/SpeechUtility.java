// Stand-in for the iFlytek SDK utility object; keeps its parameter string.
package com.iflytek.aipsdk.common;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
