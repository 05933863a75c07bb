/*
 * Decides whether Apache HttpClient should resend a request after an IOException, waiting one
 * second before each allowed retry. Two shared static sets list exception classes that stop
 * retrying and ones that allow it. Nothing is retried once the attempt limit is passed. Only
 * requests found in the context that are not POST are ever resent.
 */
package com.symetor.downloadlib;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

// 重试处理器
final class RequestRetryHandler implements HttpRequestRetryHandler {
    /**
     * Lookups use the exact class from getClass, so subclasses are not matched; for example, a
     * ConnectException falls through to the later checks.
     */
    private static HashSet<Class<?>> retriableExceptions = new HashSet();
    private static HashSet<Class<?>> nonRetriableExceptions;
    private final int maxRetries;

    public RequestRetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean defaultRetry = true;
        Boolean requestSentAttr;
        // Reads the context flag that is set once the request has gone out; a missing attribute
        // counts as not sent.
        boolean requestSent = (requestSentAttr = (Boolean)context.getAttribute("http.request_sent")) != null && requestSentAttr; //判断请求是否被发送到目标服务器
        boolean result;
        // executionCount counts the attempts so far; with maxRetries 3, the failure at count 4
        // stops retrying.
        if (executionCount > this.maxRetries) {
            result = false;
        } else if (nonRetriableExceptions.contains(exception.getClass())) {
            result = false;
        } else if (retriableExceptions.contains(exception.getClass())) {
            result = true;
        } else if (!requestSent) {
            result = true;
        } else {
            // defaultRetry is true, so any exception not in the non-retriable set is retried while
            // under the limit.
            result = defaultRetry;
        }

        if (result) {
            HttpUriRequest request;
            // A POST, or a context holding no request, is never retried, whatever the exception.
            if ((request = (HttpUriRequest)context.getAttribute("http.request")) != null && !"POST".equals(request.getMethod())) {
                result = defaultRetry;
            } else {
                result = false;
            }
        }

        if (result) {
            // Blocks the calling HTTP thread for one second before the client tries again.
            SystemClock.sleep(1000);
        } else {
            exception.printStackTrace();
        }

        return result;
    }

    static {
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);
        nonRetriableExceptions = new HashSet();
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLHandshakeException.class);
    }
}
