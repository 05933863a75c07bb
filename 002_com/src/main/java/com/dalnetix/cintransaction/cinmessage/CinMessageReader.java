package com.dalnetix.cintransaction.cinmessage;

/** Decodes one complete encoded message (for example a body holding a nested message). */
public class CinMessageReader {

    /** The message, or null when the bytes are not exactly one well-formed message. */
    public static CinMessage parse(byte[] data) {
        if (data == null) {
            return null;
        }
        return parse(data, 0, data.length);
    }

    public static CinMessage parse(byte[] data, int offset, int length) {
        if (data == null || length < CinMessage.MIN_FRAME || offset < 0 || offset + length > data.length) {
            return null;
        }
        int frame = CinMessage.frameLength(data, offset, offset + length);
        if (frame != length) {
            return null;
        }
        return CinMessage.decode(data, offset, length);
    }
}
