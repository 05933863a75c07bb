/*
 * Process-wide holder of one OkHttpClient and the Retrofit built on it for the store API.
 * getInstance lazily creates the singleton. Its client logs traffic with sensitive header values
 * masked, resolves IPv4 first, and passes each response's Content-Disposition and Content-Type to
 * a HeaderListener. getRetrofit() returns null until getRetrofit(baseUrl) has been called with a
 * non-empty URL.
 */
package com.velnotra.platform.jump.app.store.net;

import android.net.Uri;
import android.text.TextUtils;

import com.velnotra.platform.jump.app.store.listener.HeaderListener;
import com.velnotra.platform.jump.core.utils.TraceUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

public class RetrofitNet {
    /**
     * Matched case-insensitively against the text before the first colon of each log line.
     */
    private static final String[] REDACTED_HEADERS = {
            "c-encode-session-info",
            "C-Dynamic-Password",
            "C-Dynamic-Password-Foruser",
            "Authorization",
            "Cookie",
            "Set-Cookie"
    };
    private String mBaseUrl;
    public Retrofit mRetrofit;
    // 日志
    private JumpHttpLoggingInterceptor mHttpLogInterceptor = new JumpHttpLoggingInterceptor(new JumpHttpLoggingInterceptor.Logger() {
        @Override
        public void log(String s) {
            TraceUtil.e("jump", "OkHttp====message : " + redactHeaders(s));
        }
    });

    private HeaderListener headerListener;

    /**
     * Masks one header value, so "Cookie: a=b" becomes "Cookie: ***". Lines with no colon or a
     * leading colon, and body lines such as "appId":"x" whose quoted name matches no entry, pass
     * through unchanged.
     */
    private static String redactHeaders(String line) {
        if (line == null) {
            return null;
        }
        int colon = line.indexOf(':');
        if (colon <= 0) {
            return line;
        }
        String name = line.substring(0, colon).trim();
        for (String header : REDACTED_HEADERS) {
            if (header.equalsIgnoreCase(name)) {
                return line.substring(0, colon + 1) + " ***";
            }
        }
        return line;
    }

    // 单例
    private RetrofitNet() {
        // Field initializers, including responseInterceptor declared below, run before this body,
        // so both interceptors are set. The logger is added first and so sees each response after
        // responseInterceptor has returned it.
        mHttpLogInterceptor.setLevel(JumpHttpLoggingInterceptor.Level.BODY);
        mOkHttpClient =
                new OkHttpClient.Builder()
                        .connectTimeout(12, TimeUnit.SECONDS)
                        .dns(new IPv4First())
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .retryOnConnectionFailure(true)
                        .addInterceptor(mHttpLogInterceptor)
                        .addInterceptor(responseInterceptor)
                        .build();
    }

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile RetrofitNet mInstance = null;

    private Interceptor responseInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            String dis = response.header("Content-Disposition");
            String contentType = response.header("Content-Type");
            // A download made with its own listener (its tag) is told only its own headers.
            HeaderListener listener = chain.request().tag(HeaderListener.class) != null ? chain.request().tag(HeaderListener.class) : headerListener;
            // With no tag on the request, the shared listener also receives headers of ordinary
            // API calls.
            if (null != listener) {
                listener.onHeaderResponse(dis, contentType);
            }
            return response;
        }
    };

    public static RetrofitNet getInstance() {
        if (null == mInstance) {
            synchronized (RetrofitNet.class) {
                if (null == mInstance) {
                    mInstance = new RetrofitNet();
                }
            }
        }
        return mInstance;
    }

    private OkHttpClient mOkHttpClient;


    public Retrofit getRetrofit(String baseUrl) {

        // Compares the raw string, so only a new non-empty value rebuilds; an empty argument
        // returns the current instance, which is null if none was built.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.equals(mBaseUrl)) {
            Uri uri = Uri.parse(baseUrl.trim());
            String url = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .encodedAuthority(uri.getAuthority())
                    .path(uri.getPath())
                    .build().toString();

            // Retrofit rejects a base URL whose path does not end in a slash.
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            mRetrofit =
                    new Retrofit.Builder()
                            .baseUrl(url)
                            .addConverterFactory(JumpGsonConverterFactory.create())
                            .client(mOkHttpClient)
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .build();
            // The untrimmed argument is stored, so a repeat call with the same text skips the
            // rebuild.
            this.mBaseUrl = baseUrl;
        }

        return this.mRetrofit;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

}
