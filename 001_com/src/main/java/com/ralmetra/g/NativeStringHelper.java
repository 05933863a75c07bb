/*
 * Sends a string to a native call and returns that call's result cast to String.
 */
package com.ralmetra.g;

import com.fort.andJni.JniLib1687659138;

public class NativeStringHelper {

    public NativeStringHelper() {
        JniLib1687659138.cV(this, 189);
    }

    public static String transform(String input) {
        return (String) JniLib1687659138.cL(input, 190);
    }
}
