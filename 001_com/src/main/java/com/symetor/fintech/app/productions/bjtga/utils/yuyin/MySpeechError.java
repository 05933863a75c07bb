/*
 * Carries an error message that ChatUtils copies out of the SDK's SpeechError for its listeners.
 */
package com.symetor.fintech.app.productions.bjtga.utils.yuyin;

public class MySpeechError {
    String Message;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
