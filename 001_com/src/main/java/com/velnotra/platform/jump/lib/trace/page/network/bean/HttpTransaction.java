package com.velnotra.platform.jump.lib.trace.page.network.bean;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One captured HTTP exchange: request, response and timing, with display helpers for the network
 * page.
 */
public class HttpTransaction {

    public enum Status {
        Requested,
        Complete,
        Failed
    }

    private String url;
    private String method;
    private Date requestDate;
    private String requestBody;
    private Integer responseCode;
    private Long tookMs;
    private Long requestContentLength;
    private Long responseContentLength;
    private String error;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(Date requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public String getFormattedRequestBody() {
        return requestBody == null ? "" : requestBody;
    }

    public int getResponseCode() {
        return responseCode == null ? 0 : responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public long getTookMs() {
        return tookMs == null ? 0 : tookMs;
    }

    public void setTookMs(Long tookMs) {
        this.tookMs = tookMs;
    }

    public void setRequestContentLength(Long requestContentLength) {
        this.requestContentLength = requestContentLength;
    }

    public void setResponseContentLength(Long responseContentLength) {
        this.responseContentLength = responseContentLength;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Status getStatus() {
        if (error != null) {
            return Status.Failed;
        } else if (responseCode == null) {
            return Status.Requested;
        }
        return Status.Complete;
    }

    public String getHost() {
        return url == null ? null : Uri.parse(url).getHost();
    }

    public String getPath() {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String query = uri.getQuery();
        return (path == null ? "" : path) + (query != null ? "?" + query : "");
    }

    public boolean isSSL() {
        return url != null && "https".equalsIgnoreCase(Uri.parse(url).getScheme());
    }

    public String getRequestStartTimeString() {
        return requestDate == null ? null
                : new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(requestDate);
    }

    public String getDurationString() {
        return tookMs == null ? null : tookMs + " ms";
    }

    public String getTotalSizeString() {
        long req = requestContentLength == null ? 0 : requestContentLength;
        long res = responseContentLength == null ? 0 : responseContentLength;
        return formatBytes(req + res);
    }

    private static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        char pre = "KMGTPE".charAt(exp - 1);
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }
}
