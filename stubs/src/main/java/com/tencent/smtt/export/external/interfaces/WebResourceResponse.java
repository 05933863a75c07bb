// Stand-in for the Tencent X5 WebResourceResponse (the project only passes it through).
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
}
