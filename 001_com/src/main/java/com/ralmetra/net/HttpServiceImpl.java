/*
 * Sends HTTP and HTTPS POST requests and returns each outcome as a RequestResult holding a success
 * flag, a response code, any error code and message, and a response body. A single shared instance
 * is reached through getInstance; the handler and callback entry points run each request on its
 * own RequestThread. sendRequest and sendHttpsRequest follow the same order: configure the
 * connection and its headers, connect, write the body if there is one, then read the body only on
 * HTTP 200. A Set-Cookie value read from a response is kept in the instance and sent as the Cookie
 * header on later requests from the same instance.
 */
package com.ralmetra.net;

import android.os.Handler;

import com.ralmetra.contact.SDKConfig;
import com.ralmetra.contact.SDKContext;
import com.ralmetra.trace.TraceManager;
import com.ralmetra.util.DeviceUtil;
import com.ralmetra.util.MessageUtil;
import com.ralmetra.util.NetworkUtil;
import com.ralmetra.util.StringUtil;
import com.fort.andJni.JniLib1687659138;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class HttpServiceImpl implements HttpService {

    public final static String TAG = "cobp_isfxdf";

    /**
     * Both timeouts are in milliseconds, so 65000 gives 65 seconds for connecting and 65 seconds
     * for each read, on plain and secure connections alike.
     */
    private int connectTimeout = 65000;
    private int readTimeout = 65000;

    /**
     * Holds the last non-empty Set-Cookie header seen by readResponse; the singleton shares it
     * across all requests and threads, and both configure methods replay it.
     */
    private String cookie;


    /**
     * Declared volatile so that the double-checked lock in getInstance never hands out a reference
     * to a partly built instance.
     */
    public static volatile HttpService mInstance;

    private HttpServiceImpl() {

    }

    /**
     * Builds the instance lazily; the first null check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static HttpService getInstance() {

        if (mInstance == null) {

            synchronized (HttpServiceImpl.class) {

                if (mInstance == null) {
                    mInstance = new HttpServiceImpl();
                }

            }
        }

        return mInstance;
    }

    /**
     * Returns at once; the request runs on a new RequestThread, and the result reaches the caller
     * through the handler.
     */
    @Override
    public void requestWithHandler(final int requestCode, final String url, final Map<String, Object> params, final Handler handler) {

        new RequestThread(requestCode, url, params, handler).start();
    }

    @Override
    public void requestWithCallback(final int requestCode, final String url, final Map<String, Object> params, final RequestCallback callback) {

        new RequestThread(requestCode, url, params, callback).start();
    }

    /**
     * Delegates to JniLib1687659138.cL with this instance, the URL, the parameters and a fixed
     * selector, and casts what it returns to RequestResult.
     */
    @Override
    public RequestResult requestJson(String url, String requestParams) {

        return (RequestResult) JniLib1687659138.cL(this, url, requestParams, 119);
    }

    @Override
    public RequestResult requestForm(String url, String requestParams) {

        return (RequestResult) JniLib1687659138.cL(this, url, requestParams, 120);
    }

    /**
     * Carries one request's code, URL, parameters and a single result target; each constructor
     * sets either handler or callback and leaves the other null.
     */
    private class RequestThread extends Thread {

        private int requestCode;
        private String url;
        private Map<String, Object> params;
        private Handler handler = null;
        private RequestCallback callback = null;


        public RequestThread(int requestCode, String url, Map<String, Object> params, Handler handler) {
            this.requestCode = requestCode;
            this.url = url;
            this.params = params;
            this.handler = handler;
        }

        public RequestThread(int requestCode, String url, Map<String, Object> params, RequestCallback callback) {
            this.requestCode = requestCode;
            this.url = url;
            this.params = params;
            this.callback = callback;
        }

        /**
         * All of the thread's work is delegated to JniLib1687659138.cV with this thread and a
         * fixed selector.
         */
        @Override
        public void run() {
            JniLib1687659138.cV(this, 116);
        }
    }

    /**
     * The flag picks the Content-type header (JSON when true, form-encoded when false). The result
     * starts as failed and becomes successful only when the server answers 200.
     */
    private RequestResult sendRequest(boolean isRsaEncypt, String url, String requestParams) {
        RequestResult crifResponse = new RequestResult(false);

        String responseBody = "";
        // The start time feeds the elapsed-time log line written just before the method returns.
        Long startTime = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            com.ralmetra.log.LogUtil.log(TAG, "_RequestUrl " + url);
            URL _url = new URL(url);
            connection = (HttpURLConnection) _url.openConnection();

            // 配置连接属性,根据不同的数据格式类型做进一步的处理
            String givenParams = requestParams;
            requestParams = configureConnection(isRsaEncypt, requestParams, connection, RequestMethod.POST, url);
            // A null result from configureConnection with non-null input means a custom header was
            // rejected, so the method returns a failed result with an empty body and never
            // connects.
            if (requestParams == null && givenParams != null) {
                crifResponse.setResponseBody(responseBody);
                return crifResponse;
            }

            // 提交数据给目标资源(服务器)
            connection.connect();

            // The body is written only when the parameters are non-empty; getBytes uses the
            // platform default charset.
            if (!StringUtil.isEmpty(requestParams)) {
                com.ralmetra.log.LogUtil.log(TAG, "_RequestParams " + requestParams);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(requestParams.getBytes());
                outputStream.flush();
                outputStream.close();
            }


            crifResponse.setResponseCode(String.valueOf(connection.getResponseCode()));
            com.ralmetra.log.LogUtil.log(TAG, "_ResponseCode " + connection.getResponseCode());

            // The code is compared as text, so only exactly 200 counts as success; for example 201
            // or 204 goes to onResponseError and no body is read.
            if (crifResponse.getResponseCode().equals("200")) {
                responseBody = readResponse(connection);
                crifResponse.setSuccess(true);

            } else {

                crifResponse = onResponseError(crifResponse);
            }

        } catch (SocketTimeoutException e) {

            // A timeout while connecting, writing or reading lands here with error code
            // SDK0000008, and the body stays empty.
            crifResponse.setError("SDK0000008",
                    "@请检查手机和开放平台网关网络联通性,或开放平台网关URL是否正确");

            e.printStackTrace();

        } catch (Exception e) {

            // Any other exception, such as a malformed URL or a refused connection, gets error
            // code SDK0000009.
            crifResponse.setError("SDK0000009",
                    "网络连接异常,请您稍后重试@#rspCodePlaceholder#@请检查商户端加签服务器网络联通性、服务是否启动,可在手机浏览器中访问加签服务器地址验证");

            e.printStackTrace();

        } finally {

            // Runs on every path, including the early return after a rejected header, so the
            // connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        com.ralmetra.log.LogUtil.log(TAG, "_ResponseBody " + responseBody);

        // The body is empty unless the request succeeded with 200, because only that branch
        // assigns responseBody.
        crifResponse.setResponseBody(responseBody);

        long endTime = System.currentTimeMillis();

        com.ralmetra.log.LogUtil.log(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");

        return crifResponse;
    }

    /**
     * Works like sendRequest but over HttpsURLConnection; it always passes true to
     * configureSecureConnection, so the Content-type is always JSON.
     */
    private RequestResult sendHttpsRequest(String url, String requestParams) {
        RequestResult crifResponse = new RequestResult(false);
        String responseBody = "";
        Long startTime = System.currentTimeMillis();
        HttpsURLConnection connection = null;
        try {
            com.ralmetra.log.LogUtil.log(TAG, "_RequestUrl " + url);
            URL _url = new URL(url);
            connection = (HttpsURLConnection) _url.openConnection();

            // 配置连接属性,根据不同的数据格式类型做进一步的处理
            String givenParams = requestParams;
            // configureSecureConnection returns null only when a custom header is rejected; its
            // other failures return the parameters as they stood.
            requestParams = configureSecureConnection(true, requestParams, connection, url);
            if (requestParams == null && givenParams != null) {
                crifResponse.setResponseBody(responseBody);
                return crifResponse;
            }

            // 提交数据给目标资源(服务器)
            connection.connect();

            if (!StringUtil.isEmpty(requestParams)) {
                com.ralmetra.log.LogUtil.log(TAG, "_RequestParams " + requestParams);
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(requestParams.getBytes());
                outputStream.flush();
                outputStream.close();
            }


            crifResponse.setResponseCode(String.valueOf(connection.getResponseCode()));
            com.ralmetra.log.LogUtil.log(TAG, "_ResponseCode " + connection.getResponseCode());

            if (crifResponse.getResponseCode().equals("200")) {
                responseBody = readResponse(connection);
                crifResponse.setSuccess(true);
            } else {
                crifResponse = onResponseError(crifResponse);
            }

        } catch (SocketTimeoutException e) {

            crifResponse.setError("SDK0000008",
                    "@请检查手机和开放平台网关网络联通性,或开放平台网关URL是否正确");

            e.printStackTrace();

        } catch (Exception e) {

            crifResponse.setError("SDK0000009",
                    "网络连接异常,请您稍后重试@#rspCodePlaceholder#@请检查商户端加签服务器网络联通性、服务是否启动,可在手机浏览器中访问加签服务器地址验证");

            e.printStackTrace();
        } finally {

            if (connection != null) {
                connection.disconnect();
            }
        }

        com.ralmetra.log.LogUtil.log(TAG, "_ResponseBody " + responseBody);

        crifResponse.setResponseBody(responseBody);

        long endTime = System.currentTimeMillis();

        com.ralmetra.log.LogUtil.log(TAG, "_RequestTime 耗时:" + (endTime - startTime) + "毫秒");

        return crifResponse;
    }


    /**
     * The instance initializer and every trust method delegate to JniLib1687659138 with a fixed
     * selector; this object is installed only by configureSecureConnection.
     */
    private X509TrustManager trustManager = new X509TrustManager() {

        {
            JniLib1687659138.cV(this, HttpServiceImpl.this, 115);
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            JniLib1687659138.cV(this, chain, authType, 112);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            JniLib1687659138.cV(this, chain, authType, 113);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return (X509Certificate[]) JniLib1687659138.cL(this, 114);
        }
    };

    /**
     * Delegates both its initializer and verify to JniLib1687659138 and returns the boolean it
     * gets back; configureSecureConnection attaches it to each HTTPS connection.
     */
    private HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        {
            JniLib1687659138.cV(this, HttpServiceImpl.this, 118);
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return JniLib1687659138.cZ(this, hostname, session, 117);
        }
    };


    /**
     * Joins the lines of the body without their line breaks, so a body of "a\nb" comes back as
     * "ab".
     */
    private String readResponse(HttpURLConnection connection) throws IOException {
        String responseText = "";
        InputStreamReader isr = new InputStreamReader(connection.getInputStream());
        BufferedReader bufferReader = new BufferedReader(isr);

        String inputLine = null;
        while ((inputLine = bufferReader.readLine()) != null) {
            responseText += inputLine;
        }
        // Closing the reader also closes the connection's input stream; sendRequest still calls
        // disconnect afterward.
        isr.close();

        // Stores the cookie only after the body has been read, and only when the header is present
        // and non-empty, so a response without one keeps the earlier cookie.
        String sessionId = connection.getHeaderField("set-cookie");
        if (null != sessionId && sessionId.length() > 0) {
            cookie = sessionId;
        }
        return responseText;
    }

    /**
     * Returns the body to send, possibly rewritten, or null when a custom header is malformed;
     * callers use that null as the signal to abort.
     */
    private String configureConnection(boolean isRsaProxy, String requestParams, HttpURLConnection connection, RequestMethod method, String url)
            throws ProtocolException {

        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method.getMethodName());
        connection.setUseCaches(false);

        // URLs containing the merchant URL get only the caller's custom headers plus APPID; every
        // other URL gets the device, token and trace headers instead.
        if (url.contains(SDKConfig.merchantUrl)) {

            Map otherInfosMap = SDKContext.getCustomHeaders();//获取自定义的请求头数据
            // isEmptyMap is checked only after the null check, so the delegated call never
            // receives null.
            if (otherInfosMap != null && !isEmptyMap(otherInfosMap)) {//如果传入的请求头数据不为空

                for (Map.Entry entry : (Set<Map.Entry>) otherInfosMap.entrySet()) {

                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    // A null key aborts the whole request after a message is shown to the user;
                    // headers already added stay on a connection that is then abandoned.
                    if (null == key) {
                        MessageUtil.showMessage(SDKContext.getContext(), "自定义http请求头数据格式错误");
                        return null;
                    }

                    String keyStr = toStringValue(key);
                    String valueStr = toStringValue(value);

                    // toStringValue returns this marker for unsupported types, so a string value
                    // that literally equals the marker is rejected too.
                    if (keyStr.equals("格式错误") || valueStr.equals("格式错误")) {
                        MessageUtil.showMessage(SDKContext.getContext(), "自定义http请求头数据格式错误");
                        return null;
                    }

                    connection.addRequestProperty(keyStr, valueStr);
                }

            }

            connection.addRequestProperty("APPID", SDKConfig.appId);

        } else {

            // The parameters are parsed so that the isGetDeviceInfo entry can be read and then
            // removed.
            b.a.a.cobp_nseilw tXnDataMap = b.a.a.cobp_d32of.cobp_ftvfxor(requestParams);

            String getDeviceInfo = tXnDataMap.cobp_whifwale("isGetDeviceInfo");//是否获取客户端设备信息
            if (null != getDeviceInfo) {

                // Only the exact value "1" adds device ID, IP and MAC headers; any other non-null
                // value adds none, but still causes the key to be stripped below.
                if (getDeviceInfo.equals("1")) {

                    connection.addRequestProperty("Eqmt_ID_No", DeviceUtil.getDeviceId());
                    connection.addRequestProperty("IP_Adr", NetworkUtil.getIpAddress());
                    connection.addRequestProperty("MAC_Adr", NetworkUtil.getMacAddress(SDKContext.getContext()));
                }

                // The flag is removed and the parameters are re-serialized, so the server never
                // sees isGetDeviceInfo in the body.
                tXnDataMap.remove("isGetDeviceInfo");

                requestParams = tXnDataMap.cobp_d32of();

            } else {

                // With no flag present, URLs ending in approveDev still get the three device
                // headers, each with an empty value.
                if (url.endsWith("approveDev")) {

                    connection.addRequestProperty("Eqmt_ID_No", "");
                    connection.addRequestProperty("IP_Adr", "");
                    connection.addRequestProperty("MAC_Adr", "");
                }
            }


            connection.addRequestProperty("APP_Token", SDKConfig.appToken);
            connection.addRequestProperty("Txn_ModDsc", "android");
            connection.addRequestProperty("Sys_Evt_Trace_Id", TraceManager.getInstance().getTraceId());
            connection.addRequestProperty("SYS_REQ_TIME", String.valueOf(System.currentTimeMillis()));
        }

        // APP_Key is sent on both branches, and on the merchant branch it carries the same appId
        // as APPID.
        connection.addRequestProperty("APP_Key", SDKConfig.appId);
        if (isRsaProxy) {
            connection.addRequestProperty("Content-type", "application/json");
        } else {
            connection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
        }
        // setRequestProperty replaces rather than adds, so only the most recent stored cookie is
        // sent.
        if (!StringUtil.isEmpty(cookie)) {
            connection.setRequestProperty("Cookie", cookie);
        }

        return requestParams;
    }

    /**
     * Turns a header key or value into text. Null becomes "", Integer, Boolean, Double, Long and
     * String become their plain text, and any other type becomes the marker. For example, 5L gives
     * "5", true gives "true", and a Float 1.5f gives the marker.
     */
    private String toStringValue(Object value) {

        if (null == value) {
            value = "";
        }

        if (value instanceof Integer) {

            value = "" + (Integer) value;

        } else if (value instanceof Boolean) {

            value = "" + (Boolean) value;

        } else if (value instanceof Double) {

            value = "" + (Double) value;

        } else if (value instanceof Long) {

            value = "" + (Long) value;

        } else if (value instanceof String) {

            value = (String) value;

        } else {

            value = "格式错误";
        }

        return (String) value;
    }

    /**
     * Delegates to JniLib1687659138.cZ with the map and a fixed selector and returns its boolean.
     */
    private boolean isEmptyMap(Map otherInfosMap) {
        return JniLib1687659138.cZ(this, otherInfosMap, 122);
    }


    /**
     * Runs the same header logic as configureConnection but always uses POST, and first installs
     * the hostname verifier and a TLS socket factory built from trustManager.
     */
    private String configureSecureConnection(boolean isRsaProxy, String requestParams, HttpsURLConnection connection, String url) {

        try {
            //设置主机名校验
            connection.setHostnameVerifier(hostnameVerifier);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Passing null for the key managers means no client certificate is offered; a fresh
            // SecureRandom seeds this context.
            sslContext.init(null, new X509TrustManager[]{trustManager}, new SecureRandom());

            SSLSocketFactory socketFactory = sslContext.getSocketFactory();

            connection.setSSLSocketFactory(socketFactory);

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(RequestMethod.POST.getMethodName());
            connection.setUseCaches(false);

            if (url.contains(SDKConfig.merchantUrl)) {

                Map otherInfosMap = SDKContext.getCustomHeaders();
                if (otherInfosMap != null && !isEmptyMap(otherInfosMap)) {

                    for (Map.Entry entry : (Set<Map.Entry>) otherInfosMap.entrySet()) {

                        Object key = entry.getKey();
                        Object value = entry.getValue();

                        if (null == key) {

                            MessageUtil.showMessage(SDKContext.getContext(), "自定义http请求头数据格式错误");
                            return null;
                        }

                        String keyStr = toStringValue(key);
                        String valueStr = toStringValue(value);

                        if (keyStr.equals("格式错误") || valueStr.equals("格式错误")) {

                            MessageUtil.showMessage(SDKContext.getContext(), "自定义http请求头数据格式错误");
                            return null;
                        }

                        connection.addRequestProperty(keyStr, valueStr);
                    }

                }

                connection.addRequestProperty("APPID", SDKConfig.appId);

            } else {

                b.a.a.cobp_nseilw tXnDataMap = b.a.a.cobp_d32of.cobp_ftvfxor(requestParams);

                String getDeviceInfo = tXnDataMap.cobp_whifwale("isGetDeviceInfo");//是否获取客户端设备信息
                if (null != getDeviceInfo) {

                    if(getDeviceInfo.equals("1")) {
                        connection.addRequestProperty("Eqmt_ID_No", DeviceUtil.getDeviceId());
                        connection.addRequestProperty("IP_Adr", NetworkUtil.getIpAddress());
                        connection.addRequestProperty("MAC_Adr", NetworkUtil.getMacAddress(SDKContext.getContext()));
                    }

                    tXnDataMap.remove("isGetDeviceInfo");

                    requestParams = tXnDataMap.cobp_d32of();
                } else {

                    if (url.endsWith("approveDev")) {

                        connection.addRequestProperty("Eqmt_ID_No", "");
                        connection.addRequestProperty("IP_Adr", "");
                        connection.addRequestProperty("MAC_Adr", "");
                    }
                }


                connection.addRequestProperty("APP_Token", SDKConfig.appToken);
                connection.addRequestProperty("Txn_ModDsc", "android");
                connection.addRequestProperty("Sys_Evt_Trace_Id", TraceManager.getInstance().getTraceId());
                connection.addRequestProperty("SYS_REQ_TIME", String.valueOf(System.currentTimeMillis()));
            }


            connection.addRequestProperty("APP_Key", SDKConfig.appId);
            if (isRsaProxy) {
                connection.addRequestProperty("Content-type", "application/json");
            } else {
                connection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
            }
            if (!StringUtil.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }

        } catch (NoSuchAlgorithmException e) {
            // If SSLContext setup fails here, every later step of the try, including timeouts,
            // method and headers, is skipped, and the parameters are returned unchanged.
            e.printStackTrace();

        } catch (KeyManagementException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the parameters with isGetDeviceInfo stripped on the non-merchant branch, or
        // unchanged on the merchant branch and after a caught exception.
        return requestParams;
    }

    /**
     * Called only for non-200 responses; the replacement result comes from JniLib1687659138.cL,
     * and sendRequest then sets its body to the empty string.
     */
    private RequestResult onResponseError(RequestResult crifResponse) {

        return (RequestResult) JniLib1687659138.cL(this, crifResponse, 121);
    }


}
