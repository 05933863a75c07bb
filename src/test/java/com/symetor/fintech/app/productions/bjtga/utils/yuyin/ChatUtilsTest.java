package com.symetor.fintech.app.productions.bjtga.utils.yuyin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.symetor.fintech.app.productions.bjtga.ServicesAppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Voice output: the synthesizer's set-up and speech results reach the app's listener as what they are. */
@RunWith(ServicesAppTestRunner.class)
public class ChatUtilsTest {

    @Test
    public void aSynthesizerThatFailsToStartOrToSpeakReportsAnError() {
        List<String> calls = new ArrayList<>();
        ChatUtils.getInstance().setChatSynthesizerListener(new ChatUtils.ChatSynthesizerListener() {
            public void InitSynthesizer(int errorCode) { calls.add("started"); }
            public void InitSynthesizerError(int errorCode) { calls.add("error"); }
            public void onBufferProgress(int percent, int beginPos, int endPos, String info) { }
            public void onSpeakBegin() { }
            public void onSpeakPaused() { }
            public void onSpeakResumed() { }
            public void onSpeakProgress(int percent, int beginPos, int endPos) { }
            public void onCompleted(MySpeechError speechError) { calls.add("completed " + (speechError == null ? null : speechError.getMessage())); }
            public void onBufferCompleted(String info, int code) { }
            public void onEvent(int i, int i1, int i2, Bundle bundle) { }
            public void onPreError(int i) { }
        });
        // no speech engine is reachable here, so the engine reports an error code
        ChatUtils.getInstance().ChatSpeechSynthesizerInit(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error"), calls);
        // the engine ends the speech with its error, which reaches the listener with its message
        ChatUtils.getInstance().startSpeaking("hello");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error", "completed speech engine unavailable"), calls);
    }
}
