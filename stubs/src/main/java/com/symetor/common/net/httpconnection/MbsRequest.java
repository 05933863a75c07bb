// Stand-in for the bank mobile SDK's HTTP request (com.symetor.common.net.httpconnection.MbsRequest):
// sends the form parameters with HttpURLConnection (GET: query string, POST: form body) and returns
// the answer as an MbsResult; connection failures are kept in MbsResult.getConnExp().
package com.symetor.common.net.httpconnection;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class MbsRequest {
    public int soTimeOut = 30000;
    private final boolean isString;
    private final Context context;
    private String url;
    private String method = "POST";
    private String charsetName = "UTF-8";
    private HashMap<String, String> params = new HashMap<String, String>();
    private HashMap<String, String> header = new HashMap<String, String>();

    public MbsRequest(boolean isString, Context context) {
        this.isString = isString;
        this.context = context;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header == null ? new HashMap<String, String>() : header;
    }

    private String encodeParams() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public MbsResult http4Result() {
        MbsResult result = new MbsResult(isString);
        HttpURLConnection conn = null;
        try {
            String body = encodeParams();
            boolean get = "GET".equalsIgnoreCase(method);
            String target = get && body.length() > 0 ? url + (url.contains("?") ? "&" : "?") + body : url;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(soTimeOut);
            conn.setReadTimeout(soTimeOut);
            conn.setRequestMethod(get ? "GET" : "POST");
            for (Map.Entry<String, String> e : header.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (!get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            result.setResponseCode(code);
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    bos.write(buf, 0, n);
                }
                in.close();
                result.setString(new String(bos.toByteArray(), charsetName));
            }
        } catch (Exception e) {
            result.setConnExp(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return method + " " + url + "\r\nheader=" + header + "\r\nparams=" + params;
    }
}
