package com.velnotra.platform.jump.lib.stats.net.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A built request ready to run on a shared OkHttp client.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final OtherRequest request;
    private Call call;

    public RequestCall(OtherRequest request) {
        this.request = request;
    }

    public Call buildCall() {
        call = CLIENT.newCall(request.generateRequest());
        return call;
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }

    public void execute(okhttp3.Callback callback) {
        buildCall().enqueue(callback);
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public OtherRequest getOkHttpRequest() {
        return request;
    }
}
