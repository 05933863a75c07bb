/*
 * Encrypts request bodies and decrypts response bodies with the DCS library. It picks a mode for
 * each URL path from DCSEncryptUtils.isDCSEncrypted: mode 2 encrypts data with stored keys, modes
 * 1 and 3 replace the body with the cipher from a work-key negotiation, and mode 0 passes traffic
 * through. The C-Timestamp header value goes into both the request encryption and the response
 * decryption, so both halves of one exchange look up the same stored key material. A failed
 * encryption aborts the call with IOException, while a failed decryption returns the original
 * response.
 */
package com.symetor.fintech.app.commons.http.retrofit;

import android.text.TextUtils;
import android.util.Base64;

import com.symetor.fintech.app.commons.http.safe.encode.DCSEncryptUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Replaces the parent's intercept flow entirely and overrides encrypt to route to DCSEncryptUtils.
 * The decrypt here is a three-argument overload, not an override of the parent's one-argument
 * decrypt.
 */
public class HttpDCEEncryptionInterceptor extends HttpEncryptionInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Only the path is matched, so the host and query string never affect the mode lookup.
        String url = request.url().url().getPath();
        String timestamp = "";
        // Takes the first C-Timestamp header if there is one; otherwise the timestamp stays empty
        // and later acts as an empty storage-name suffix.
        if(request.headers("C-Timestamp")!=null&&request.headers("C-Timestamp").size()>0){
            timestamp = request.headers("C-Timestamp").get(0);
        }

        // The mode is looked up once and reused after the network call, so the response is
        // decrypted in the same mode the request was encrypted with.
        int ret = DCSEncryptUtils.getInstance().isDCSEncrypted(url);

        if (ret != 0) {
            // 加密请求
            RequestBody requestBody = request.body();
            String requestStr;
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            // An empty body skips encryption and is sent unchanged.
            requestStr = buffer.readUtf8();
            if (!TextUtils.isEmpty(requestStr)) {

                String newRequestStr = null;
                try {
                    if (ret == 2) {// 数据加密
                        newRequestStr = encrypt(requestStr);
                    } else if (ret == 1 || ret == 3) {// workkey协商 数据加密
                        // The timestamp lands in DCSEncryptUtils as the requestUrl argument, which
                        // in mode 1 suffixes the storage names for pbe and keyCipher.
                        newRequestStr = workkey_nego_and_data_encrypt(timestamp, requestStr,ret);
                    }
                } catch (Exception e) {
                    throw new IOException("Request body encryption failed", e);
                }

                if (!TextUtils.isEmpty(newRequestStr)) {
                    // The request is rebuilt as a POST with a JSON content type, whatever its
                    // original method or media type.
                    request = request.newBuilder().post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), newRequestStr)).url(request.url()).build();
                } else if (ret == 1 || ret == 2 || ret == 3) {
                    throw new IOException("Request body encryption failed");
                }
            }
        }

        Response response = chain.proceed(request);
        if (ret != 0) {
            // 解密响应
            String newResponseStr = "";
            if (response.body() != null) {
                ResponseBody responseBody = response.body();
                BufferedSource source = responseBody.source();
                // Buffering the whole body and then reading a clone leaves the original body
                // unconsumed. That is what allows the untouched response to be returned when
                // decryption fails.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();
                String responseStr = buffer.clone().readString(Charset.forName("UTF-8"));
                if (!TextUtils.isEmpty(responseStr)) {
                    // 解密 响应数据
                    newResponseStr = decrypt(responseStr,ret,timestamp);
                    // 解密失败时返回原响应
                    if (newResponseStr.isEmpty()) {
                        // decrypt yields an empty string on any failure, so the caller receives
                        // the raw server body.
                        return response;
                    }
                    // 解密成功，但解密后非json
                    if (!TextUtils.isEmpty(newResponseStr) && !newResponseStr.contains("{") && !newResponseStr.contains("[")) {
                        // Decrypted text containing neither '{' nor '[' is treated as
                        // Base64-wrapped JSON and decoded once more; new String uses the platform
                        // default charset.
                        byte[] decodeBytes = Base64.decode(newResponseStr, Base64.DEFAULT);
                        String decodeStr = new String(decodeBytes);
                        newResponseStr = decodeStr;
                    }
                }
            }

            // This is reached with an empty string when the body was null or blank, so such
            // responses come back with an empty JSON-typed body.
            response = response.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), newResponseStr))
                    .build();
        }

        return response;
    }

    @Override
    public String encrypt(String requestStr) {
        return DCSEncryptUtils.getInstance().encyptRequestBody(requestStr);
    }

    /**
     * The third argument receives the timestamp header value from intercept, matching what the
     * request side stored.
     */
    public String decrypt(String responseStr,int isDCSEncrypt,String requestUrl) {
        return DCSEncryptUtils.getInstance().decryptResponseBody(responseStr,isDCSEncrypt,requestUrl);
    }

    /**
     * The first parameter receives the timestamp. DCSEncryptUtils forwards it as the requestUrl
     * suffix and gives the DCS call an empty timestamp.
     */
    public String workkey_nego_and_data_encrypt(String requestUrl,String requestStr,int isDCSEncrypt)
    {
        return DCSEncryptUtils.getInstance().workkey_nego_and_data_encrypt(requestUrl, requestStr,isDCSEncrypt);
    }
}
