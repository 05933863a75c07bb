// Stand-in for the iFlytek recognition result (the result text).
package com.iflytek.aipsdk.asr;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
