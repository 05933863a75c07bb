// Working replacement for OkGo's request base: builds the okhttp3 request for its URL and runs it
// on the shared OkGo client; onStart, onSuccess and onError reach the callback on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;

    protected Request(String url) {
        this.url = url;
    }

    protected abstract okhttp3.Request buildRequest();

    @SuppressWarnings("unchecked")
    public <E> void execute(final Callback<E> callback) {
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            HttpUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(Response.<E>error(e));
                }
            });
            return;
        }
        final Request<E, ? extends Request> self = (Request<E, ? extends Request>) (Request) this;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(self);
            }
        });
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Response.<E>error(e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    final E body = callback.convertResponse(response);
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                        }
                    });
                } catch (final Throwable t) {
                    HttpUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(Response.<E>error(t));
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }
}
