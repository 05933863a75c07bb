// Working replacement for OkGo: download progress (fraction 0..1 of totalSize bytes).
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long currentSize;
    public long totalSize;
}
