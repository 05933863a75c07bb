// Stand-in for the iFlytek speech synthesiser. No speech engine/server can be had: init reports
// SpeechError.ERROR_ENGINE_UNAVAILABLE, and startSpeaking ends at once with that error.
package com.iflytek.aipsdk.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.util.SpeechError;

public class SpeechSynthesizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String params;

    public SpeechSynthesizer(Context context, final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
    }

    public void setNewParams(String params) {
        this.params = params;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "speech engine unavailable"));
                }
            });
        }
        return SpeechError.ERROR_ENGINE_UNAVAILABLE;
    }

    public void stopSpeaking() {
    }

    /** No session is ever opened. */
    public String getSessionID() {
        return null;
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
