// Stand-in for the Tencent X5 ValueCallback; it is the platform callback, as the stand-in WebView is the system one.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
