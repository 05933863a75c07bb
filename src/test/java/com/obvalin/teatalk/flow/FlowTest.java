package com.obvalin.teatalk.flow;

import static org.junit.Assert.assertEquals;

import com.obvalin.teatalkavsdk.CakeCallback;

import org.junit.Test;

public class FlowTest {

    /** An API that answers its simple callback with a failure. */
    public static class FailingApi {
        public void call(CakeCallback.ISimpleCallBack back) {
            back.onError(7, "refused");
        }
    }

    @Test
    public void failureOfAVoidCallbackEndsTheFlowInError() {
        final StringBuilder seen = new StringBuilder();
        Flow.prepare(CakeCallback.ISimpleCallBack.class).register(new FailingApi(), Void.class)
                .start(new CakeCallback.ICallBack<Void>() {
                    public void onSuccess(Void result) { seen.append("success"); }
                    public void onError(int reason, String msg) { seen.append("error"); }
                });
        assertEquals("error", seen.toString());
    }
}
