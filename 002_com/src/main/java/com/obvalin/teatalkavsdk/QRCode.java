package com.obvalin.teatalkavsdk;

import com.dalnetix.cinclient.QRCodeUtil;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * Reads the IM QR codes (see QRCodeUtil): type 16 person card, 17 group, 18 public account,
 * 19 organize; -1 when the text is not one of them.
 */
public class QRCode {

    public static byte getQRType(String code) {
        CinMessage msg = QRCodeUtil.parse(code);
        return msg == null ? -1 : msg.getMethod();
    }

    public static long getIdFromCode(String code) {
        return QRCodeUtil.getIdFromCode(code);
    }

    /** The user who made the code (header 2), 0 when absent. */
    public static long getSourceIdFromCode(String code) {
        CinMessage msg = QRCodeUtil.parse(code);
        CinHeader h = msg == null ? null : msg.getHeader((byte) 2);
        return h == null ? 0 : h.getInt64();
    }

    /** The name of the user who made the code (header 3), null when absent. */
    public static String getUserNameFromCode(String code) {
        CinMessage msg = QRCodeUtil.parse(code);
        CinHeader h = msg == null ? null : msg.getHeader((byte) 3);
        return h == null ? null : h.getString();
    }

    /** The channel of a public-account code (header 4), null when absent. */
    public static String getChannelIDFromCode(String code) {
        CinMessage msg = QRCodeUtil.parse(code);
        CinHeader h = msg == null ? null : msg.getHeader((byte) 4);
        return h == null ? null : h.getString();
    }
}
