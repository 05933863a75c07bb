/*
 * Keeps one shared OkHttpClient for the process and hands it out, in some cases as a derived copy
 * with its own SSL socket factory. The client is built lazily with a 100 MB disk cache under the
 * app cache dir and 60-second timeouts. Its interceptor adds a JSESSIONID cookie from the stored
 * session and replaces each response's Cache-Control with the request's. The session lives in
 * static fields written by setSession and counts as expired 30 minutes after it last changed.
 * Whether a URL gets the certificate-backed socket factory depends on a switch and a URL list in
 * the stored auth info.
 */
package com.cydetia.mobile.android.framework.provider.httpClient;

import android.content.Context;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.MauthInfoBean;
import com.cydetia.mobile.android.framework.provider.SSLFactoryManager;
import com.cydetia.mobile.android.tools.SpUtil;
import com.cydetia.mobile.android.tools.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientFactory {
    private static OkHttpClient client;

    private Interceptor mRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            String session = getSession();
            if(session != null) {
                request = request.newBuilder().addHeader("Cookie", "JSESSIONID=" + session).build();
            }

            Response originalResponse = chain.proceed(request);

            String cacheControl = request.cacheControl().toString();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }
    };

    // 单例模式
    public static OkHttpClient getInstance(Context context, String url) {

        // The client is built on first use through a throwaway factory instance, because the
        // interceptor is an instance field. createHttpClient checks again under a class lock
        // before building.
        if(null == client){
            HttpClientFactory httpClient = new HttpClientFactory();
            httpClient.createHttpClient();
        }

        // When the URL qualifies, the registered certificate bytes are wrapped as streams and
        // turned into a socket factory. A non-null factory yields a new client derived from the
        // shared one through newBuilder; otherwise the shared client itself is returned.
        if (checkInterUrlCer(url, context)) {
            List<InputStream> certificates = new ArrayList<>();
            List<byte[]> dater = SSLFactoryManager.getCertificatesData();
            if (dater != null && !dater.isEmpty()) {
                for (byte[] data : dater) {
                    certificates.add(new ByteArrayInputStream(data));
                }
            }
            SSLSocketFactory socketFactory = SSLFactoryManager.getSocketFactory(certificates);
            if (socketFactory != null) {
                return client.newBuilder().sslSocketFactory(socketFactory).build();
            } else {
                client.newBuilder().sslSocketFactory(SSLFactoryManager.getDefaultTrust());
            }

        } else {
            client.newBuilder().sslSocketFactory(SSLFactoryManager.getDefaultTrust());
        }

        return client;
    }

    /**
     * 检验域名
     * @param url
     * @return true:需校验证书，false：不用校验
     */
    private static boolean checkInterUrlCer(String url, Context context ){
        boolean result = false;
        // A URL without the substring "https", or a null context, means no certificate check.
        if (!url.contains("https") || null == context) {
            return result;
        }
        MauthInfoBean mauthInfoBean = SpUtil.getMauthInfo(context);

        /*
         * 若是null 则不需校验
         */
        if(null == mauthInfoBean){
            return result;
        }
        MauthInfoBean.AuthBean authBean = mauthInfoBean.getAuth();
        if (null == authBean) {
            return result;
        }
        /*
         * 是否打开对外证书开关
         */
        String open = authBean.getOpenInterfaceCer();
        // The switch must be the string "true" in any letter case; a blank or any other value
        // means no check.
        boolean bValue = "true".equalsIgnoreCase(open);
        if(StringUtil.isBlank(open) || !bValue){
            return result;
        }
        List<String> urlList = mauthInfoBean.getOpenInterfaceCer();
        if(urlList == null || urlList.size() <= 0){
            return result;
        }

        // A match is either the exact URL in the list or a similar host according to UrlUtil. Each
        // match registers the CFCA_EV_ROOT.cer asset with SSLFactoryManager as a side effect.
        if(urlList.contains(url) || UrlUtil.hasSimilarHost(urlList, url)) {
        	SSLFactoryManager.addCertificate(getCerInput(context, "CFCA_EV_ROOT.cer"));
            result = true;
        } 
        return result;
    }

    public void createHttpClient() {

        if (null == client) {

            synchronized (HttpClientFactory.class) {
                if (null == client) {
                    // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache in the HttpCache folder.
                    int cacheSize = 100 * 1024 * 1024;
                    Cache cache = new Cache(new File(DJUtil.application().getCacheDir(), "HttpCache"), cacheSize);

                    client = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(mRewriteCacheControlInterceptor)
                            .retryOnConnectionFailure(true) // 是否重连
                            .sslSocketFactory(SSLFactoryManager.getDefaultTrust())
                            .hostnameVerifier(SSLFactoryManager.getDefaultHostnameVerifierTrust())
                            .connectTimeout(60, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    /**
     * sessionTime is the epoch-millisecond time at which the session value last changed.
     */
    private static long sessionTime;
    private static String session = null;
    public static String getSession() {
        if(session != null) {
            Date current = new Date();

            // 1800 * 1000 ms is 30 minutes. For example, a session set at t=0 is returned up to
            // t=1,800,000 ms and gives null after that, although the field keeps its value.
            if(current.getTime() - sessionTime <= 1800 * 1000) {
                return session;
            }
        }

        return null;
    }

    public static void setSession(String session) {
        // Setting the same value again does not refresh the timestamp, so repeated calls with one
        // session ID keep the original 30-minute window. A null argument throws
        // NullPointerException here.
        if(!session.equals(HttpClientFactory.session)) {
            HttpClientFactory.session = session;
            Date current = new Date();
            HttpClientFactory.sessionTime = current.getTime();
        }
    }

    public static void removeSession() {
        // With session null and sessionTime at -1, getSession returns null until setSession is
        // called again.
        HttpClientFactory.session = null;
        HttpClientFactory.sessionTime = -1;
    }

    public static InputStream getCerInput(Context context,String CerName){
        InputStream stream = null;
        try {
            // A missing or unreadable asset is only logged, and null is returned to the caller.
            stream = context.getAssets().open(CerName);
        } catch (Exception e) {
            e.printStackTrace();
        }  
        return stream;
    }  

}
