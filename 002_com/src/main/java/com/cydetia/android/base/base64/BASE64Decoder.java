package com.cydetia.android.base.base64;

import java.io.IOException;

/**
 * Decodes Base64 text to bytes.
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
