/*
 * Builds Retrofit API proxies on an OkHttp client that adds a User-Agent, logs bodies, and then
 * runs two encryption interceptors and a format interceptor, in that order. getApiService first
 * looks in the apiServices map, keyed by interface name, which the clearApiServices methods empty.
 * On a miss it reads the interface's public static BASE_IP by reflection and creates a Retrofit
 * for that base URL. Each getRetrofit call builds a fresh OkHttpClient with 300-second timeouts,
 * no proxy and the platform's default hostname verification, and callbacks are posted to the main
 * thread.
 */
package com.symetor.fintech.app.commons.http.retrofit;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.symetor.fintech.app.commons.http.SSLX509TrustManager;

import java.io.IOException;
import java.net.Proxy;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitClient {
    /**
     * The value is in seconds and applies to connect, read and write.
     */
    private static final int DEFAULT_TIMEOUT = 300;
    /**
     * Keyed by the interface's fully qualified name; ConcurrentHashMap allows access from several
     * threads.
     */
    private static Map<String, Class> apiServices = new ConcurrentHashMap<>();
    /**
     * Holds only Build.MODEL; the header interceptor builds its own fuller string.
     */
    public String USER_AGENT = Build.MODEL;

    private RetrofitClient() {
    }

    /**
     * The instance is created by class initialization on the first getInstance call, which the JVM
     * performs once and thread-safely.
     */
    private static class SingletonHolder {
        private static RetrofitClient INSTANCE = new RetrofitClient();
    }

    /**
     * @return 返回 RetrofitClient 单例
     */
    public static RetrofitClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Removes one interface's entry by name, so the next lookup for it falls through to the
     * BASE_IP path.
     */
    public void clearApiServices(String key) {
        apiServices.remove(key);
    }

    public void clearApiServices() {
        apiServices.clear();
    }

    /**
     * @return 返回默认的 OkHttpClient
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder sslSocketFactory = new OkHttpClient.Builder();
        try {
            sslSocketFactory.sslSocketFactory(getSSLSocketFactory(), new SSLX509TrustManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Application interceptors run in the order added. Logging therefore sees the plaintext
        // request before encryption and the response after both decryption interceptors have run.
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // With BRAND X, MODEL Y and RELEASE 13, this produces "X Y (android:
                        // Android 13)".
                        String userAgent = Build.BRAND + " " + Build.MODEL + " (android: Android " + Build.VERSION.RELEASE + ")";
                        // addHeader appends rather than replaces, so an existing User-Agent value
                        // is kept alongside this one.
                        Request request = chain.request().newBuilder().addHeader("User-Agent", userAgent).build();
                        Response response = chain.proceed(request);
                        return response;
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor(new VelnotraHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))//日志,所有的请求响应度看到
                .addInterceptor(new HttpEncryptionInterceptor())//加解密
                .addInterceptor(new HttpDCEEncryptionInterceptor())//加解密
                .addInterceptor(new HttpFormatDataInterceptor())
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Delegates to the platform's default verifier, so hostname matching
                        // follows the platform's HTTPS checks.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .build();
    }

    /**
     * @return 返回处理json格式的Retrofit
     */
    public Retrofit getRetrofit(String baseIP) {

        // Each call builds a new client, so interceptor instances and connection pools are not
        // shared between Retrofit instances.
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(baseIP)
                .addConverterFactory(FastJsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)//回调在主线程，与 Android 上 Retrofit 的默认相同
                .build();
    }

    /**
     * @param apiService Api 接口
     * @param <T>
     * @return 返回对应类型 Api 接口
     */
    public <T> T getApiService(Class<T> apiService) {

        T result = null;
        // On a hit, the stored proxy is returned without reading BASE_IP.
        if (apiServices.get(apiService.getName()) != null) {
            result = (T) apiServices.get(apiService.getName());
        } else {
            String baseIP = null;
            try {
                // The interface must declare a public static String BASE_IP. If it is missing
                // or not accessible, an IllegalArgumentException is thrown.
                baseIP = (String) apiService.getField("BASE_IP").get(null);

            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(apiService.getName() + " BASE_IP is not accessible", e);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(apiService.getName() + " must declare public static String BASE_IP", e);
            }
            // Retrofit rejects a baseUrl whose path does not end in '/', throwing
            // IllegalArgumentException here.
            result = getRetrofit(baseIP).create(apiService);
        }
        return result;
    }

    /**
     * 获取SSL
     */
    private SSLSocketFactory getSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        // The TLS context has no key managers, so no client certificate is presented; trust
        // decisions come from SSLX509TrustManager.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        TrustManager[] tm = new TrustManager[]{new SSLX509TrustManager()};
        sslContext.init(null, tm, new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
