package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

/**
 * A public-account article card (type 13): headline, summary, date, link and the id of the
 * image-text it comes from. Blob headers: 1 title, 2 description, 3 date, 4 url, 5 public id.
 */
public class MessagePlainText extends MessageBase {

    private String mTitle;
    private String mDescription;
    private long mDate;
    private String mUrl;
    private String mPublicMessageId;

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getDescription() { return mDescription; }
    public void setDescription(String description) { mDescription = description; }
    public long getDate() { return mDate; }
    public void setDate(long date) { mDate = date; }
    public String getUrl() { return mUrl; }
    public void setUrl(String url) { mUrl = url; }
    public String getPublicMessageId() { return mPublicMessageId; }
    public void setPublicMessageId(String id) { mPublicMessageId = id; }

    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        CinMessage msg = new CinMessage((byte) 2);
        if (mTitle != null) msg.addHeader(new CinHeader((byte) 1, mTitle));
        if (mDescription != null) msg.addHeader(new CinHeader((byte) 2, mDescription));
        msg.addHeader(new CinHeader((byte) 3, mDate));
        if (mUrl != null) msg.addHeader(new CinHeader((byte) 4, mUrl));
        if (mPublicMessageId != null) msg.addHeader(new CinHeader((byte) 5, mPublicMessageId));
        return msg.toBytes();
    }

    @Override
    public void setMultimedia(byte[] data) {
        CinMessage msg = data == null ? null : CinMessageReader.parse(data);
        if (msg == null) {
            return;
        }
        for (CinHeader h : msg.getHeaders()) {
            switch (h.getType()) {
                case 1: mTitle = h.getString(); break;
                case 2: mDescription = h.getString(); break;
                case 3: mDate = h.getInt64(); break;
                case 4: mUrl = h.getString(); break;
                case 5: mPublicMessageId = h.getString(); break;
                default: break;
            }
        }
    }
}
