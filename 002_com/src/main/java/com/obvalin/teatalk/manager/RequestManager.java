/*
 * Builds and sends two kinds of requests and routes their results back through callbacks. For
 * HTTP, HttpBuilder collects the URL, query or body params, multipart form fields, files, headers,
 * charset and timeout. HttpRequest then runs the exchange on a shared thread pool, reads the whole
 * response into bytes and hands it to a ResultHandler, which reports to a CakeCallback.ICallBack.
 * For CIN, Builder assembles a CinRequest and Request sends it as a transaction on CoreContext's
 * mCinClient, reporting success or a failure type to a RequestResult. The simple-result path
 * carries a local header of type -2 holding [result kind, header name], so the named header's
 * value can be lifted from the response into a Bundle under RESULT_KEY. Where
 * InnerProvider.local_query() is false, work is handed to RCSAppContext instead of being done
 * here.
 */
package com.obvalin.teatalk.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.android.api.utils.lang.FileUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.MimeUtils;
import com.obvalin.teatalkavsdk.CakeCallback;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.service.CoreService;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Has no instance state: every member is a constant, a static method or a nested static type,
 * interface or enum.
 */
public class RequestManager {
    
    /**
     * Bundle key under which requestWithSimpleResult stores the value taken from the response
     * header, as a long or as a string.
     */
    public static final String RESULT_KEY = "result";
    
    /**
     * Kind byte in the -2 header value that selects a long result read with getInt64. It is an int
     * constant, but it fits in a byte, so it can go straight into a byte array literal.
     */
    private static final int SIMPLE_RESULT_HEADER = 1;
    
    /**
     * Failure types passed to RequestResult.onFailed. On a non-success response, onFailed gets the
     * response's method byte instead of one of these.
     */
    public static final byte FAILED_TYPE_NOT_OK = 1;
    public static final byte FAILED_TYPE_SEND_FAILED = 2;
    public static final byte FAILED_TYPE_TIME_OUT = 3;
    
    /**
     * Kind byte in the -2 header value that selects a string result read with getString.
     */
    private static final int SIMPLE_RESULT_TYPE = 0;
    
    /**
     * HttpRequest reads these fields directly and keeps a reference to this builder, not a copy,
     * so changing the builder after build() also changes requests that run later.
     */
    public static class HttpBuilder {
        String url;
        
        /**
         * Sent as the query string for GET and as the first, url-style body part for POST.
         */
        Map<String, String> params = new HashMap<String, String>();
        
        /**
         * Created on first use; once it holds any entry, the body is written as multipart.
         */
        Map<String, String> formParams;
        
        Map<String, String> headers = new HashMap<String, String>();
        
        /**
         * Milliseconds, applied to both the connect timeout and the read timeout; the default of
         * 60000 is 60 seconds.
         */
        int timeout = 60000;
        /**
         * Decodes response bodies, encodes params and form fields into bytes, and is used for
         * URL-encoding when needEncoder is set.
         */
        String charset = "utf-8";
        
        /**
         * Created on first use and holds only existing regular files, because addFile filters the
         * rest out.
         */
        List<File> fileList;
        
        /**
         * Affects only GET query values; POST params are written without URL-encoding whatever
         * this flag says.
         */
        boolean needEncoder = false;
        
        public int getTimeout() {
            return timeout;
        }
        
        public String getUrl() {
            return url;
        }
        
        public String getCharset() {
            return charset;
        }
        
        public boolean isNeedEncoder() {
            return needEncoder;
        }

        /**
         * Leaves url null, so doRequest would fail when it builds the URL from it.
         */
        private HttpBuilder() {}

        /**
         * The url may already end with "?"; doRequest then adds no second one before the params.
         */
        public HttpBuilder(String url) {
            this.url = url;
        }
        
        /**
         * The value goes to both the connect timeout and the read timeout in doRequest.
         */
        public HttpBuilder setTimeOut(int timeout) {
            this.timeout = timeout;
            return this;
        }
        
        /**
         * Changes the internal encoding and also sends the same value as a "Charset" request
         * header.
         */
        public HttpBuilder setCharset(String charset) {
            this.charset = charset;
            addHeaders("Charset", charset);
            return this;
        }
        
        /**
         * Stored like any other header, so a later addHeaders("User-Agent", ...) replaces it.
         */
        public HttpBuilder setAgent(String agent) {
            addHeaders("User-Agent", agent);
            return this;
        }
        
        /**
         * addFile and addFormParam overwrite this with the multipart type, and a later call here
         * overwrites theirs, so the last call wins.
         */
        public HttpBuilder setContentType(String contentType) {
            addHeaders("Content-Type", contentType);
            return this;
        }
        
        /**
         * A null or empty value drops the param without any notice; a repeated key replaces the
         * earlier value.
         */
        public HttpBuilder addParam(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                params.put(key, value);
            }
            return this;
        }
        
        /**
         * Headers live in a map, so only the last value for a given key is sent.
         */
        public HttpBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }
        
        /**
         * Nulls, missing paths and directories are ignored. The file contents are fetched only
         * when the request runs, so the file must still be readable then.
         */
        public HttpBuilder addFile(File file) {
            if (null != file && file.exists() && file.isFile()) {
                if (null == fileList) {
                    fileList = new ArrayList<File>();
                }
                fileList.add(file);
                setContentType("multipart/form-data; boundary=" + HttpRequest.BOUNDARY);
            }
            return this;
        }
        
        /**
         * Empty values are skipped as in addParam. Each accepted field switches the Content-Type
         * to multipart with the fixed boundary.
         */
        public HttpBuilder addFormParam(String key, String value) {
            if (!TextUtils.isEmpty(value)) {
                if (null == formParams) {
                    formParams = new HashMap<String, String>();
                }
                formParams.put(key, value);
                setContentType("multipart/form-data; boundary=" + HttpRequest.BOUNDARY);
            }
            return this;
        }
        
        /**
         * Only GET uses this, to URL-encode query values with the builder's charset.
         */
        public HttpBuilder setNeedEncoder(boolean needEncoder) {
            this.needEncoder = needEncoder;
            return this;
        }
        
        /**
         * The default handler decodes the body with builder.charset. A null body gives
         * onSuccess(null), and an unsupported charset gives onError(0, message) instead of a
         * success.
         */
        public HttpRequest<String> build() {
            return new HttpRequest<String>(this, new HttpRequest.ResultHandler<String>() {

                @Override
                public void onResponseOk(HttpBuilder builder, byte[] data, CakeCallback.ICallBack<String> callback) {
                    String result = null;
                    if (null != data) {
                        try {
                            result = new String(data, builder.charset);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            callback.onError(0, e.toString());
                            return;
                        }
                    }
                    callback.onSuccess(result);
                }
                
            });
        }
        
        /**
         * For non-string results, the handler turns the raw bytes into T and calls the callback
         * itself.
         */
        public <T> HttpRequest<T> build(HttpRequest.ResultHandler<T> resultHandler) {
            return new HttpRequest<T>(this, resultHandler);
        }
    }
    
    /**
     * A single request can be run many times; each post or get call queues its own task against
     * the same builder.
     */
    public static class HttpRequest<T> {
        
        final static String PREFIX = "--";
        final static String LINE_END = "\r\n";
        /**
         * Every part starts with PREFIX + BOUNDARY + LINE_END, and the closing line is PREFIX +
         * BOUNDARY + PREFIX + LINE_END.
         */
        final static String BOUNDARY = "FlPm4LpSXsE" ;  //分隔符
        
        private ResultHandler<T> resultHandler;
        
        private HttpBuilder builder;
        
        /**
         * Static, so one pool serves every HttpRequest. A cached pool reuses idle threads and
         * creates new ones as needed, with no upper bound.
         */
        private static ExecutorService limitedTaskExecutor = Executors.newCachedThreadPool();
        
        private HttpRequest() {}
        
        HttpRequest(HttpBuilder builder, ResultHandler<T> resultHandler) {
            this.builder = builder;
            this.resultHandler = resultHandler;
        }
        
        /**
         * Returns at once; the callback runs later on a pool thread, not on the caller's thread.
         */
        public void post(final CakeCallback.ICallBack<T> callback) {
            limitedTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run() {
                    doRequest("POST", callback);
                }
            });
        }
        
        /**
         * Same as post, except that params go into the URL and no body is written.
         */
        public void get(final CakeCallback.ICallBack<T> callback) {
            limitedTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run() {
                    doRequest("GET", callback);
                }
            });
        }
        
        /**
         * When non-empty, doRequest skips the network entirely and feeds these UTF-8 bytes to
         * onResponseOk.
         */
        private String test = null;
    
        @Deprecated
        public HttpRequest<T> test(String test) {
            this.test = test;
            return this;
        }
        
        /**
         * Runs synchronously on the caller's thread. It always encodes data as UTF-8, while the
         * default handler decodes with builder.charset. A null data throws NullPointerException,
         * and nothing happens if there is no handler.
         */
        public void test(String data, CakeCallback.ICallBack<T> callback) {
            if (null != resultHandler) {
                try {
                    resultHandler.onResponseOk(builder, data.getBytes("utf-8"), callback);
                } catch (UnsupportedEncodingException e) {
                    resultHandler.onException(builder, e, callback);
                }
            }
        }
        
        /**
         * Flow: build the URL, open the connection, apply timeouts, method and headers, write the
         * POST body, read the status and the whole body, then dispatch to the handler; the
         * connection is always disconnected at the end.
         */
        private void doRequest(String method, CakeCallback.ICallBack<T> callback) {
            if (!TextUtils.isEmpty(test)) {
                if (null != resultHandler) {
                    try {
                        resultHandler.onResponseOk(builder, test.getBytes("utf-8"), callback);
                    } catch (UnsupportedEncodingException e) {
                        resultHandler.onException(builder, e, callback);
                    }
                }
                return;
            }
            
            HttpURLConnection conn = null;
            try {
                StringBuilder sb = new StringBuilder(builder.url);
                if (method.equals("GET") && !builder.params.isEmpty()) {
                    if (!builder.url.endsWith("?")) {
                        sb.append("?");
                    }
                    for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                        sb.append(entry.getKey()).append("=");
                        sb.append(builder.needEncoder ? URLEncoder.encode(entry.getValue(), builder.charset) : entry.getValue()).append("&");
                    }
                    // Drops the trailing '&'; the non-empty check above guarantees that at least
                    // one was appended.
                    sb.deleteCharAt(sb.length() - 1);
                }
                
                URL url = new URL(sb.toString());
                conn = (HttpURLConnection) url.openConnection();
                
                setupHttps(conn);
                
                // Both use the same timeout value, so a slow connect and a slow read each get the
                // full budget.
                conn.setReadTimeout(builder.timeout);
                conn.setConnectTimeout(builder.timeout);
                conn.setRequestMethod(method);
                // This includes any Content-Type put there by addFile or addFormParam.
                if (!builder.headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : builder.headers.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                
                // The output stream is opened only when there is data, so a POST with nothing
                // added sends no body.
                if (method.equals("POST")) {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    
                    List<byte[]> outputData = getOutputData();
                    if (!outputData.isEmpty()) {
                        OutputStream outputStream = conn.getOutputStream();
                        
                        DataOutputStream dos = new DataOutputStream(outputStream);
                        
                        for (byte[] b : outputData) {
                            dos.write(b);
                        }
                        
                        // Closing the stream finishes the body before getResponseCode reads the
                        // reply.
                        dos.flush();
                        dos.close();
                    }
                }
                
                // Blocks until the status line arrives, or until the read timeout throws an
                // IOException that goes to onException.
                int resposeCode = conn.getResponseCode();
                InputStream inptStream = null;
                // For 4xx and 5xx the body is read from the error stream, so the server's error
                // text reaches onResponseNotOk. The error stream can be null, which the null check
                // below handles.
                if (resposeCode >= 400) {
                    inptStream = conn.getErrorStream();
                } else {
                    inptStream = conn.getInputStream();
                }
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                
                // Copies the whole body into memory in 1024-byte chunks before any handler sees
                // it.
                byte[] byteArray = new byte[1024];
                int length;
                
                if (null != inptStream) {
                    while ((length = inptStream.read(byteArray)) != -1) {
                        baos.write(byteArray, 0, length);
                    }
                    inptStream.close();
                }
                
              // Only exactly 200 counts as success; any other code, 201 and 204 included, goes to
              // onResponseNotOk with that code and the body.
              if (null != resultHandler) {
                    if (resposeCode == 200) {
                        resultHandler.onResponseOk(builder, baos.toByteArray(), callback);
                    } else {
                        resultHandler.onResponseNotOk(builder, resposeCode, baos.toByteArray(), callback);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                
                if (null != resultHandler) {
                    resultHandler.onException(builder, e, callback);
                }
            } catch (IOException e) {
                e.printStackTrace();
                
                if (null != resultHandler) {
                    resultHandler.onException(builder, e, callback);
                }
            } finally {
                if (null != conn) {
                    conn.disconnect();
                }
            }
        }
        
        /**
         * Parts are returned in write order: the plain params line first, then form fields, then
         * each file. The closing "--BOUNDARY--" line is appended when there is at least one form
         * field or file.
         */
        private List<byte[]> getOutputData() throws IOException {
            List<byte[]> list = new ArrayList<byte[]>();
            
            // Params are joined as key=value pairs separated by '&' and encoded with
            // builder.charset, without URL-encoding; for example {a=1} becomes the bytes of "a=1".
            if (!builder.params.isEmpty()) {
                StringBuilder paramsBud = new StringBuilder();
                for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                    paramsBud.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
                paramsBud.deleteCharAt(paramsBud.length() - 1);
                list.add(paramsBud.toString().getBytes(builder.charset));
            }
            
            // 获取normal params数据，分隔符之前的参数
            if (null != builder.formParams && !builder.formParams.isEmpty()) {
                // All form fields go into one byte array, ahead of any file parts.
                byte[] formParamsData = getFormParamsData(builder.formParams);
                list.add(formParamsData);
            }
            
            if (null != builder.fileList && !builder.fileList.isEmpty()) {
                for (File file : builder.fileList) {
                    addFileDataToList(file, list);
                }
                
                list.add(("--" + BOUNDARY + "--" + LINE_END).getBytes());
            } else if (null != builder.formParams && !builder.formParams.isEmpty()) {
                list.add(("--" + BOUNDARY + "--" + LINE_END).getBytes());
            }
            
            return list;
        }
        
        /**
         * Each entry becomes one part: a boundary line, a Content-Disposition with the key as
         * name, a text/plain Content-Type with the builder's charset, an 8bit transfer encoding, a
         * blank line, then the value and CRLF. Keys and values are inserted unescaped.
         */
        private byte[] getFormParamsData(Map<String, String> params) throws UnsupportedEncodingException {
            StringBuilder sbd = new StringBuilder();
            
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sbd.append("--").append(BOUNDARY).append(LINE_END);
                
                sbd.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                sbd.append("Content-Type: text/plain; charset=" + builder.charset + LINE_END);
                sbd.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                sbd.append(LINE_END);
                sbd.append(entry.getValue()).append(LINE_END);
            }
            return sbd.toString().getBytes(builder.charset);
        }
        
        /**
         * Adds three arrays to the list per file: the part header, the file bytes and a trailing
         * CRLF. Every file uses the same field name.
         */
        private void addFileDataToList(File file, List<byte[]> list) {    
            StringBuffer sb = new StringBuffer();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
              
            /**
             * 这里重点注意： name里面的值为客户端跟服务器约定的key
             * filename是文件的名字，包含后缀名的 比如:abc.png
             */  
            sb.append("Content-Disposition: form-data; name=\"file\"" + ";filename=\"" + file.getName() + "\"" + LINE_END);
            // The MIME type is decided per file by MimeUtils.
            sb.append("Content-Type: ").append(MimeUtils.getMIMEType(file)).append(LINE_END);

            sb.append(LINE_END);
            // getBytes() with no argument uses the platform default charset, not builder.charset;
            // that default is UTF-8 on Android, so file names are sent as UTF-8.
            list.add(sb.toString().getBytes());
              
            // 文件
            list.add(FileUtils.getByteArrayByFile(file));
            list.add(LINE_END.getBytes());
        }
        
        private void setupHttps(HttpURLConnection conn) {
            if (builder.url.startsWith("https")) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
                SSLSocketFactory ssf = trustAllHosts(httpsConnection);
                httpsConnection.setSSLSocketFactory(ssf);
            }
        }
        
        private final TrustManager[] TRUST_MANAGERS = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }

                    @Override
                    public void checkClientTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain,
                            String authType) throws CertificateException {
                        try {
                            chain[0].checkValidity();
                        } catch (Exception e) {
                            throw new CertificateException("Certificate not valid or trusted.");
                        }
                    }
                }
        };
        
        // Returns the socket factory the connection had before this call
        private SSLSocketFactory trustAllHosts(HttpsURLConnection connection) {
            SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
            try {
                SSLContext sc = SSLContext.getInstance("TLS");

                sc.init(null, TRUST_MANAGERS, new SecureRandom());

                connection.setSSLSocketFactory(sc.getSocketFactory());
            } catch (Exception e) {                 
                e.printStackTrace();
            }
            return oldFactory;
        }
        
        private void trustAppointCertificate(Context context, String appointAssetFile, HttpsURLConnection connection) {
            try {
                // Load CAs from an InputStream
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                
                InputStream caInput = context.getAssets().open(appointAssetFile);   
                Certificate ca;
                try {
                    ca = cf.generateCertificate(caInput);
                } finally {
                    caInput.close();
                }

                // Create a KeyStore containing our trusted CAs
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);

                // Create a TrustManager that trusts the CAs in our KeyStore
                String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                tmf.init(keyStore);

                // Create an SSLContext that uses our TrustManager
                SSLContext context2 = SSLContext.getInstance("TLS");
                context2.init(null, tmf.getTrustManagers(), null);
                
                connection.setSSLSocketFactory(context2.getSocketFactory());
                connection.setHostnameVerifier(DO_NOT_VERIFY);
            } catch (Exception e) {                 
                e.printStackTrace();
            }
        }
        
        private final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
        
        /**
         * A status code of 0 in onError marks a local failure, such as an exception or a decode
         * error, rather than an HTTP status.
         */
        public static abstract class ResultHandler<T> {
            public abstract void onResponseOk(HttpBuilder builder, byte[] data, CakeCallback.ICallBack<T> callback);
            
            /**
             * This can throw UnsupportedEncodingException; doRequest's IOException catch then
             * calls onException, so the caller sees onError(0, ...) instead of the HTTP code.
             */
            public void onResponseNotOk(HttpBuilder builder, int responseCode, byte[] data, 
                    CakeCallback.ICallBack<T> callback) throws UnsupportedEncodingException {
                String result = null;
                if (null != data) {
                    result = new String(data, builder.charset);
                }
                callback.onError(responseCode, result);
            }
            
            /**
             * Reports the exception's toString() as the message, with code 0.
             */
            public void onException(HttpBuilder builder, Exception e, CakeCallback.ICallBack<T> callback) {
                callback.onError(0, e.toString());
            }
        }
        
    }
    
    /**
     * onFailed gets FAILED_TYPE_* or the response's method byte, and the transaction, which is
     * null when no core client exists.
     */
    public interface RequestResult {
        void onSuccess(CinTransaction transaction);
        void onFailed(byte failedType, CinTransaction transaction);
    }
    
    /**
     * When InnerProvider.local_query() is true, the broadcast goes through CoreService.sendToMain;
     * otherwise it goes through RCSAppContext's broadcaster.
     */
    public static void sendBroadcast(String actionName, int statusCode, Bundle data) {
        if (InnerProvider.local_query()) {
            CoreService.sendToMain(actionName, statusCode, data);
        } else {
            RCSAppContext.getInstance().getBroadcast().sendBroadcast(actionName, statusCode, data);
        }
    }

    /**
     * Headers and bodies are kept in call order, and repeated header names are kept as separate
     * entries.
     */
    public static class Builder {
        byte method;
        /**
         * -1 means no event header. Event values run from 0 to 255, so they never collide with it;
         * setEvent(-1) clears the event.
         */
        long event = -1;
        ArrayList<CinHeader> headers = new ArrayList<CinHeader>();
        ArrayList<CinBody> bodies = new ArrayList<CinBody>();
        
        
        public Builder setMethod(byte method) {
            this.method = method;
            return this;
        }
        
        public Builder setEvent(long event) {
            this.event = event;
            return this;
        }
        
        /**
         * Stores the constant's ordinal; for example, E0x1A gives 26.
         */
        public Builder setEvent(Event event) {
            this.event = event.getValue();
            return this;
        }

        /**
         * Each overload wraps the value in a CinHeader of the matching type and appends it.
         */
        public Builder addHeader(byte name, String value) {
            headers.add(new CinHeader(name, value));
            return this;
        }
        
        public Builder addHeader(byte name, long value) {
            headers.add(new CinHeader(name, value));
            return this;
        }
        
        public Builder addHeader(byte name, byte value) {
            headers.add(new CinHeader(name, value));
            return this;
        }
        
        public Builder addHeader(byte name, byte[] value) {
            headers.add(new CinHeader(name, value));
            return this;
        }
        
        
        /**
         * The IfNeeded variants let a chain skip optional headers without breaking it; when isNeed
         * is false, nothing is added.
         */
        public Builder addHeaderIfNeeded(boolean isNeed, byte name, String value) {
            if (isNeed) {
                headers.add(new CinHeader(name, value));
            }
            return this;
        }
        
        public Builder addHeaderIfNeeded(boolean isNeed, byte name, long value) {
            if (isNeed) {
                headers.add(new CinHeader(name, value));
            }
            return this;
        }
        
        public Builder addHeaderIfNeeded(boolean isNeed, byte name, byte value) {
            if (isNeed) {
                headers.add(new CinHeader(name, value));
            }
            return this;
        }
        
        public Builder addHeaderIfNeeded(boolean isNeed, byte name, byte[] value) {
            if (isNeed) {
                headers.add(new CinHeader(name, value));
            }
            return this;
        }
        
        /**
         * Adds one header per value, all with the same name. A null or empty list adds nothing,
         * and a null element throws NullPointerException when it is unboxed.
         */
        public Builder addHeaders(byte name, List<Long> values) {
            if (null != values && !values.isEmpty()) {
                for (Long value : values) {
                    headers.add(new CinHeader(name, value.longValue()));
                }
            }
            return this;
        }
        
        /**
         * Like addHeaders, but for strings; the elements are passed to CinHeader as they are.
         */
        public Builder addStringHeaders(byte name, List<String> values) {
            if (null != values && !values.isEmpty()) {
                for (String value : values) {
                    headers.add(new CinHeader(name, value));
                }
            }
            return this;
        }
        
        /**
         * Takes the user id from CoreContext's active user when InnerProvider.local_query() is
         * true, and from RCSAppContext's self contact otherwise.
         */
        public Builder addSelfId(byte name) {
            if (InnerProvider.local_query()) {
                addHeader(name, CoreContext.getInstance().mActiveUser.userId);
            } else {
                addHeader(name, RCSAppContext.getInstance().getSelfContact().getUserId());
            }
            return this;
        }
        
        /**
         * A null body is skipped, so callers can pass optional bodies directly.
         */
        public Builder addBody(CinBody body) {
        	if (null != body) {
        		bodies.add(body);
        	}
        	return this;
        }
        
        public Builder addBody(byte[] data) {
        	if (null != data) {
        		bodies.add(new CinBody(data));
        	}
            return this;
        }
        
        /**
         * Only a null list is skipped; null elements inside the list are added.
         */
        public Builder addBodies(ArrayList<CinBody> datas) {
        	if (null != datas) {
        		bodies.addAll(datas);
        	}
            return this;
        }
        
        /**
         * Headers and bodies are set only when present. When an event is set, any header 13 added
         * earlier is removed and one with the event value is appended last.
         */
        public Request build() {
            Request result = new Request();
            CinRequest req = new CinRequest(method);
            if (!headers.isEmpty()) {
                req.setHeaders(headers);
            }
            if (!bodies.isEmpty()) {
            	req.setBodys(bodies);
            }
            
            if (event != -1) {
                // event header
                req.removeHeaders((byte) 13);
                req.addHeader(new CinHeader((byte) 13, event));
            }
            
            result.setRequest(req);
            return result;
        }
        
        /**
         * Uses req as it is and ignores everything set on this builder.
         */
        public Request build(CinRequest req) {
            Request result = new Request();
            result.setRequest(req);
            return result;
        }
    }
    
    /**
     * Can only be created through Builder, so request is non-null unless build(null) was called.
     */
    public static class Request {
        CinRequest request;
        
        private Request() {}
        
        private void setRequest(CinRequest request) {
            this.request = request;
        }
        
        /**
         * Returns null when there is no wrapped request.
         */
        public byte[] toBytes() {
            if (null != request) {
                return request.toBytes();
            }
            return null;
        }
        
        /**
         * The -2 header must be read before this method runs, because it removes that header from
         * the request.
         */
        public void requestFromCore(final RequestResult result) {
            // the simple-result header is only used locally, never sent
            request.removeHeaders((byte) -2);
            // With no core client, the failure is reported synchronously with a null transaction,
            // and nothing is sent.
            if (null == CoreContext.getInstance() || null == CoreContext.getInstance().mCinClient) {
                if (null != result) {
                    result.onFailed(FAILED_TYPE_NOT_OK, null);
                }
                return;
            }
            
            // All three transaction events are forwarded to result, which may be null; in that
            // case the outcome is simply dropped.
            CinTransaction transaction = CoreContext.getInstance().mCinClient.createTransaction(request, new CinTransactionEvent() {
                @Override
                public void onTimeout(CinTransaction tranction) {
                    if (null != result) {
                        result.onFailed(FAILED_TYPE_TIME_OUT, tranction);
                    }
                }
                
                @Override
                public void onSendFailed(CinTransaction tranction) {
                    if (null != result) {
                        result.onFailed(FAILED_TYPE_SEND_FAILED, tranction);
                    }
                }
                
                @Override
                public void onResponseReceived(CinTransaction tranction) {
                    if (null != result) {
                        // Only the response code (byte)-128 counts as success; any other response
                        // is reported with its method byte as the failure type.
                        if (tranction.response().isResponseCode((byte) -128)) {
                            result.onSuccess(tranction);
                        } else {
                            result.onFailed(tranction.response().getMethod(), tranction);
                        }
                    }
                }
            });
            
            // Sent only after the event handler is attached, so every outcome has somewhere to go.
            transaction.sendRequest();
        }
        
        /**
         * When InnerProvider.local_query() is true, it looks up a static method (Request,
         * IRequestResultInterface) on className and invokes it with a null receiver. Reflection
         * errors are only printed, and the callback is never called in that case.
         */
        public void simpleRequest(String className, String methodName, IRequestResultInterface.Stub callback) {
            if (InnerProvider.local_query()) {
                try {
                    Class<?> clazz = Class.forName(className);
                    Method method = clazz.getDeclaredMethod(methodName, Request.class, IRequestResultInterface.class);
                    method.setAccessible(true);
                    method.invoke(null, this, callback);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            } else {
                RCSAppContext.getInstance().getAidlManager().simpleRequest(className, methodName, this, callback);
            }
        }
        
        /**
         * The remote path passes this class's name and "requestWithSimpleResult", which matches
         * the static signature that the reflective overload above looks up.
         */
        public void simpleRequest(IRequestResultInterface.Stub callback) {
        	if (InnerProvider.local_query()) {
                requestWithSimpleResult(this, callback);
            } else {
                RCSAppContext.getInstance().getAidlManager().simpleRequest(RequestManager.class.getName(), "requestWithSimpleResult", this, callback);
            }
        }
        
        /**
         * Adds a -2 header with value {0, resultType}. For example, resultType 5 gives {0, 5}, and
         * on success the string in response header 5 is put under RESULT_KEY.
         */
        public void simpleRequestWithStringResult(byte resultType, IRequestResultInterface.Stub callback) {
        	request.addHeader(new CinHeader((byte) -2, new byte[]{SIMPLE_RESULT_TYPE, resultType}));
        	simpleRequest(callback);
        }
        
        /**
         * Adds a -2 header with value {1, resultType}, so the named response header is read with
         * getInt64 and stored as a long.
         */
        public void simpleRequestWithLongResult(byte resultType, IRequestResultInterface.Stub callback) {
        	request.addHeader(new CinHeader((byte) -2, new byte[]{SIMPLE_RESULT_HEADER, resultType}));
        	simpleRequest(callback);
        }
    }
    
    /**
     * The kind and name bytes are copied out before requestFromCore removes the -2 header, and
     * final locals are used so the anonymous callback can read them.
     */
    private static void requestWithSimpleResult(Request requestWrapper, final IRequestResultInterface callback) {
    	CinRequest request = requestWrapper.request;
        final boolean hasResultHeader = request.containsHeader((byte) -2);
        final byte[] resultHeaderType = new byte[2];
        if (hasResultHeader) {
        	resultHeaderType[0] = request.getHeader((byte) -2).getValue()[0];
        	resultHeaderType[1] = request.getHeader((byte) -2).getValue()[1];
        }
        requestWrapper.requestFromCore(new RequestResult() {
            
            @Override
            public void onSuccess(CinTransaction tranction) {
                if (null != callback) {
                    try {
                    	Bundle result = null;
                        // A Bundle is created only when the request had a -2 header and the
                        // response contains the named header; otherwise the callback gets
                        // onResult(0, null).
                        if (hasResultHeader && null != tranction.response() && tranction.response().containsHeader(resultHeaderType[1])) {
                            result = new Bundle();
                        	switch (resultHeaderType[0]) {
                            case SIMPLE_RESULT_HEADER:
                                result.putLong(RESULT_KEY, tranction.response().getHeader(resultHeaderType[1]).getInt64());
                                break;
                            // This case falls through into default, which only breaks, so there is
                            // no effect beyond the putString.
                            case SIMPLE_RESULT_TYPE:
                                result.putString(RESULT_KEY, tranction.response().getHeader(resultHeaderType[1]).getString());
                            default:
                                break;
                            }
                        }
                        
                        // Code 0 means success to the callback; failures pass their type as the
                        // code.
                        callback.onResult(0, result);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onFailed(byte type, CinTransaction tranction) {
                if (null != callback) {
                    try {
                        // The type is 1, 2 or 3 for a local failure, or the response's method
                        // byte, and the Bundle is null.
                        callback.onResult(type, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * There are 256 constants, E0x00 through E0xFF, in order, so each name's hex suffix equals its
     * value. Inserting or reordering constants would change the values sent.
     */
    public enum Event {
        E0x00,
        E0x01,
        E0x02,
        E0x03,
        E0x04,
        E0x05,
        E0x06,
        E0x07,
        E0x08,
        E0x09,
        E0x0A,
        E0x0B,
        E0x0C,
        E0x0D,
        E0x0E,
        E0x0F,
        E0x10,
        E0x11,
        E0x12,
        E0x13,
        E0x14,
        E0x15,
        E0x16,
        E0x17,
        E0x18,
        E0x19,
        E0x1A,
        E0x1B,
        E0x1C,
        E0x1D,
        E0x1E,
        E0x1F,
        E0x20,
        E0x21,
        E0x22,
        E0x23,
        E0x24,
        E0x25,
        E0x26,
        E0x27,
        E0x28,
        E0x29,
        E0x2A,
        E0x2B,
        E0x2C,
        E0x2D,
        E0x2E,
        E0x2F,
        E0x30,
        E0x31,
        E0x32,
        E0x33,
        E0x34,
        E0x35,
        E0x36,
        E0x37,
        E0x38,
        E0x39,
        E0x3A,
        E0x3B,
        E0x3C,
        E0x3D,
        E0x3E,
        E0x3F,
        E0x40,
        E0x41,
        E0x42,
        E0x43,
        E0x44,
        E0x45,
        E0x46,
        E0x47,
        E0x48,
        E0x49,
        E0x4A,
        E0x4B,
        E0x4C,
        E0x4D,
        E0x4E,
        E0x4F,
        E0x50,
        E0x51,
        E0x52,
        E0x53,
        E0x54,
        E0x55,
        E0x56,
        E0x57,
        E0x58,
        E0x59,
        E0x5A,
        E0x5B,
        E0x5C,
        E0x5D,
        E0x5E,
        E0x5F,
        E0x60,
        E0x61,
        E0x62,
        E0x63,
        E0x64,
        E0x65,
        E0x66,
        E0x67,
        E0x68,
        E0x69,
        E0x6A,
        E0x6B,
        E0x6C,
        E0x6D,
        E0x6E,
        E0x6F,
        E0x70,
        E0x71,
        E0x72,
        E0x73,
        E0x74,
        E0x75,
        E0x76,
        E0x77,
        E0x78,
        E0x79,
        E0x7A,
        E0x7B,
        E0x7C,
        E0x7D,
        E0x7E,
        E0x7F,
        E0x80,
        E0x81,
        E0x82,
        E0x83,
        E0x84,
        E0x85,
        E0x86,
        E0x87,
        E0x88,
        E0x89,
        E0x8A,
        E0x8B,
        E0x8C,
        E0x8D,
        E0x8E,
        E0x8F,
        E0x90,
        E0x91,
        E0x92,
        E0x93,
        E0x94,
        E0x95,
        E0x96,
        E0x97,
        E0x98,
        E0x99,
        E0x9A,
        E0x9B,
        E0x9C,
        E0x9D,
        E0x9E,
        E0x9F,
        E0xA0,
        E0xA1,
        E0xA2,
        E0xA3,
        E0xA4,
        E0xA5,
        E0xA6,
        E0xA7,
        E0xA8,
        E0xA9,
        E0xAA,
        E0xAB,
        E0xAC,
        E0xAD,
        E0xAE,
        E0xAF,
        E0xB0,
        E0xB1,
        E0xB2,
        E0xB3,
        E0xB4,
        E0xB5,
        E0xB6,
        E0xB7,
        E0xB8,
        E0xB9,
        E0xBA,
        E0xBB,
        E0xBC,
        E0xBD,
        E0xBE,
        E0xBF,
        E0xC0,
        E0xC1,
        E0xC2,
        E0xC3,
        E0xC4,
        E0xC5,
        E0xC6,
        E0xC7,
        E0xC8,
        E0xC9,
        E0xCA,
        E0xCB,
        E0xCC,
        E0xCD,
        E0xCE,
        E0xCF,
        E0xD0,
        E0xD1,
        E0xD2,
        E0xD3,
        E0xD4,
        E0xD5,
        E0xD6,
        E0xD7,
        E0xD8,
        E0xD9,
        E0xDA,
        E0xDB,
        E0xDC,
        E0xDD,
        E0xDE,
        E0xDF,
        E0xE0,
        E0xE1,
        E0xE2,
        E0xE3,
        E0xE4,
        E0xE5,
        E0xE6,
        E0xE7,
        E0xE8,
        E0xE9,
        E0xEA,
        E0xEB,
        E0xEC,
        E0xED,
        E0xEE,
        E0xEF,
        E0xF0,
        E0xF1,
        E0xF2,
        E0xF3,
        E0xF4,
        E0xF5,
        E0xF6,
        E0xF7,
        E0xF8,
        E0xF9,
        E0xFA,
        E0xFB,
        E0xFC,
        E0xFD,
        E0xFE,
        E0xFF;

        /**
         * The value is the ordinal; for example, E0xFF gives 255, which Builder.build writes into
         * header 13.
         */
        public long getValue() {
            return ordinal();
        }
    }
}
