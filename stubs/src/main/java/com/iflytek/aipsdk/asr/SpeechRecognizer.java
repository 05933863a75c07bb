// Stand-in for the iFlytek speech recogniser. No speech engine/server can be had: init reports
// SpeechError.ERROR_ENGINE_UNAVAILABLE to the init listener, and startListening reports the same
// error to its listener and returns that code.
package com.iflytek.aipsdk.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.aipsdk.common.InitListener;
import com.iflytek.aipsdk.util.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechRecognizer(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(SpeechError.ERROR_ENGINE_UNAVAILABLE);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_UNAVAILABLE, "speech engine unavailable"));
                }
            });
        }
        return SpeechError.ERROR_ENGINE_UNAVAILABLE;
    }

    public boolean isListening() {
        return false;
    }

    public void stopListening() {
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
