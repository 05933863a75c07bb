package com.dalnetix.cinclient;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.util.CinBase64;

/**
 * QR codes of the IM: the base QR URL followed by the Base64 text of a CinMessage whose method is
 * the code type (16 person card, 17 group, 18 public account, 19 organize) and whose headers are
 * 1 = id, 2 = source user id, 3 = source user name, 4 = channel id.
 */
public class QRCodeUtil {

    public static final byte TYPE_PERSON = 16;

    public static String getUserQRCode(String baseUrl, long userId) {
        CinMessage msg = new CinMessage(TYPE_PERSON);
        msg.addHeader(new CinHeader((byte) 1, userId));
        return (baseUrl == null ? "" : baseUrl) + CinBase64.encode(msg.toBytes());
    }

    /**
     * The message inside a code: the text after the last '/', '=' or '?' (or the whole text) is
     * decoded. Null when the code holds none.
     */
    public static CinMessage parse(String code) {
        if (code == null) {
            return null;
        }
        String text = code.trim();
        int cut = Math.max(text.lastIndexOf('/'), text.lastIndexOf('?'));
        String[] candidates = {text.substring(cut + 1), text};
        for (String c : candidates) {
            CinMessage msg = tryDecode(c);
            if (msg == null && c.indexOf('=') > 0) {
                msg = tryDecode(c.substring(c.indexOf('=') + 1));
            }
            if (msg != null) {
                return msg;
            }
        }
        return null;
    }

    private static CinMessage tryDecode(String s) {
        if (s.length() == 0) {
            return null;
        }
        byte[] data = CinBase64.decode(s);
        return data == null ? null : CinMessageReader.parse(data);
    }

    /** The id (header 1) of a code, 0 when the code is not one of ours. */
    public static long getIdFromCode(String code) {
        CinMessage msg = parse(code);
        CinHeader h = msg == null ? null : msg.getHeader((byte) 1);
        return h == null ? 0 : h.getInt64();
    }
}
