package com.galnolio.agent;

import com.bangcle.andJni.JniLib1660036893;

public class TextBuilder {
    /**
     * Returns a StringBuilder that starts with base, for callers to append to.
     */
    public static StringBuilder newBuilder(String base) {
        return (StringBuilder) JniLib1660036893.cL(base, 33);
    }
}
