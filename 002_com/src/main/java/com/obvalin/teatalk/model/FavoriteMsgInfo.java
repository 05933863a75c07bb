package com.obvalin.teatalk.model;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.obvalin.teatalk.model.chat.MessageFactory;

import java.io.Serializable;

/**
 * A favourite (table favorite_msg): the saved message, the server key of the favourite, when it
 * was saved and its sync status (1 local only, 2 synced, 3 deleted). The stored value is a
 * CinMessage: headers 1 type, 2 message id, 3 from, 4 to, 5 time, 6 direction; body 0 content,
 * body 1 the message's multimedia blob.
 */
public class FavoriteMsgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String messageId;
    public long key;
    public long dateTime;
    public int status;
    public MessageBase message;
    /** Position in a list being shown. */
    public int position;

    public byte[] toBytes() {
        CinMessage msg = new CinMessage((byte) 2);
        msg.addHeader(new CinHeader((byte) 1, message.getType()));
        msg.addHeader(new CinHeader((byte) 2, message.getMessageId()));
        msg.addHeader(new CinHeader((byte) 3, message.getFrom()));
        msg.addHeader(new CinHeader((byte) 4, message.getTo()));
        msg.addHeader(new CinHeader((byte) 5, message.getDateTime()));
        msg.addHeader(new CinHeader((byte) 6, message.getDirection()));
        msg.addBody(new CinBody(message.getContent() == null ? "" : message.getContent()));
        byte[] mm = message.getMultimedia();
        msg.addBody(new CinBody(mm == null ? new byte[0] : mm));
        return msg.toBytes();
    }

    /** Rebuilds the message from toBytes(); null when the bytes are not a saved message. */
    public static MessageBase parseMessage(byte[] data) {
        CinMessage msg = data == null ? null : CinMessageReader.parse(data);
        if (msg == null || msg.getHeader((byte) 1) == null || msg.getHeader((byte) 2) == null) {
            return null;
        }
        MessageBase m = MessageFactory.createMessage((int) msg.getHeader((byte) 1).getInt64(),
                msg.getHeader((byte) 2).getString());
        CinHeader h = msg.getHeader((byte) 3);
        if (h != null) m.setFrom(h.getInt64());
        h = msg.getHeader((byte) 4);
        if (h != null) m.setTo(h.getInt64());
        h = msg.getHeader((byte) 5);
        if (h != null) m.setDatetime(h.getInt64());
        h = msg.getHeader((byte) 6);
        if (h != null) m.setDirection((int) h.getInt64());
        if (msg.getBodys().size() > 0) {
            m.setContent(msg.getBodys().get(0).getString());
        }
        if (msg.getBodys().size() > 1 && msg.getBodys().get(1).getValue().length > 0) {
            m.setMultimedia(msg.getBodys().get(1).getValue());
        }
        return m;
    }

    /** Size of the saved value in bytes (counted against the favourite quota). */
    public long getSize() {
        return message == null ? 0 : toBytes().length;
    }
}
