/*
 * Encrypts request bodies and decrypts response bodies through EncryptUtils, but only for paths
 * that EncryptUtils.isEncrypted accepts; other paths pass untouched. The same path check runs
 * before and after the network call. encrypt and decrypt are separate methods, so a subclass can
 * redirect them. A blank encryption result aborts the call, and a null decryption result yields an
 * empty response body.
 */
package com.symetor.fintech.app.commons.http.retrofit;

import android.text.TextUtils;
import android.util.Base64;

import com.symetor.fintech.app.commons.http.safe.encode.EncryptUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class HttpEncryptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Only the path is checked, so the host and query string are ignored.
        String url = request.url().url().getPath();
        if (url.contains("qa-service") ||
                url.contains("/image-service/uploadImage") ||
                url.contains("APPS/storage/imageUpload")) {
        }
        if (EncryptUtils.getInstance().isEncrypted(url)) {// 需要加密的url，对请求体加密
            // 加密请求
            RequestBody requestBody = request.body();
            String requestStr;
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            requestStr = buffer.readUtf8();
            // An empty body is sent as is, without encryption.
            if (!TextUtils.isEmpty(requestStr)) {

                String newRequestStr = null;
                // Only NullPointerException is converted into IOException here; other runtime
                // exceptions from encrypt propagate unchanged.
                try {
                    newRequestStr = encrypt(requestStr);

                } catch (NullPointerException e) {
                    throw new IOException("Request body encryption failed", e);
                }

                // A null or empty cipher counts as failure and stops the call before it reaches
                // the network.
                if (TextUtils.isEmpty(newRequestStr)) {
                    throw new IOException("Request body encryption failed");
                }
                // The request is rebuilt as a POST with a JSON content type, whatever its original
                // method.
                request = request.newBuilder().post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), newRequestStr)).url(request.url()).build();
            }

        }

        Response response = chain.proceed(request);

        // The same path is checked again, so the response side matches the request side as long as
        // EncryptUtils state did not change in between.
        if (EncryptUtils.getInstance().isEncrypted(url)) {

            // 解密响应
            String newResponseStr = "";
            if (response.body() != null) {
                // string() consumes and closes the body, so the response must be rebuilt below
                // even when nothing is decrypted.
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr)) {
                    // 解密 响应数据
                    if (decrypt(responseStr) != null) {
                        newResponseStr = decrypt(responseStr);
                    } else {
                        newResponseStr = "";
                    }

                    // 解密成功，但解密后非json
                    if (!TextUtils.isEmpty(newResponseStr) && !newResponseStr.contains("{") && !newResponseStr.contains("[")) {
                        // Decrypted text with no '{' or '[' is taken as Base64 and decoded again
                        // using the platform default charset.
                        byte[] decodeBytes = Base64.decode(newResponseStr, Base64.DEFAULT);
                        String decodeStr = new String(decodeBytes);
                        newResponseStr = decodeStr;
                    }
                }
            }

            // With a null or blank body, newResponseStr is still empty, and the caller gets an
            // empty JSON-typed body.
            response = response.newBuilder()
                    .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), newResponseStr))
                    .build();

        }

        return response;
    }

    /**
     * HttpDCEEncryptionInterceptor overrides this to use DCSEncryptUtils instead of EncryptUtils.
     */
    public String encrypt(String requestStr) {
        return EncryptUtils.getInstance().encyptRequestBody(requestStr);
    }

    public String decrypt(String responseStr) {
        return EncryptUtils.getInstance().decryptResponseBody(responseStr);
    }
}
