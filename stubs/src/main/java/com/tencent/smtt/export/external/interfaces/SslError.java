// Stand-in for the Tencent X5 SslError (the project only passes it through).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
