package com.galnolio.devicecheck;

import android.util.Base64;

import com.bangcle.andJni.JniLib1653468037;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class CodecUtil {
    public static int state;

    static {
        new HashSet<>();
        state = 1;
    }

    /**
     * Base64 text is decoded and then zlib-inflated. On a format error, the raw decoded bytes are
     * returned as a string instead of throwing.
     */
    public static String inflate(String data) {
        byte[] raw = Base64.decode(data, Base64.NO_WRAP);
        Inflater decompresser = new Inflater();
        // The buffer is presized to the compressed length and grows as output exceeds it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(raw.length);
        try {
            byte[] buf = new byte[1024];
            decompresser.setInput(raw);
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buf);
                bos.write(buf, 0, count);
            }
            raw = bos.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
                decompresser.end();
            } catch (Exception ex) {
            }
        }
        return new String(raw);
    }

    public static String decodeNative(String content) {
        return (String) JniLib1653468037.cL(content, 76);
    }
}
