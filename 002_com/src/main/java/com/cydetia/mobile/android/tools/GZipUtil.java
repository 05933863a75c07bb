package com.cydetia.mobile.android.tools;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;

/**
 * Reads a response body as UTF-8 text, un-gzipping it when the server sent it gzip-encoded.
 */
public class GZipUtil {

    public static String decode(Response response) throws AppException {
        if (response == null || response.body() == null) return null;
        try {
            InputStream in = response.body().byteStream();
            String enc = response.header("Content-Encoding");
            if (enc != null && enc.toLowerCase().contains("gzip")) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new AppException(ErrorCode.e8002, e);
        } finally {
            response.body().close();
        }
    }
}
