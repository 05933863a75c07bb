package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

/**
 * An organize (enterprise group) notice (type 64): invitation, application, refusal and so on.
 * Accept state -1 = not answered yet. Blob headers: 1 notify type, 2 accept state, 3 inviter id,
 * 4 inviter name, 5 organize name.
 */
public class MessageOrganizeNotify extends MessageBase {

    private int mNotifyType;
    private int mAcceptState;
    private long mInviteId;
    private String mInviteName;
    private String mOrganizeName;

    public int getmNotifyType() { return mNotifyType; }
    public void setmNotifyType(int notifyType) { mNotifyType = notifyType; }
    public int getmAcceptState() { return mAcceptState; }
    public void setmAcceptState(int acceptState) { mAcceptState = acceptState; }
    public long getmInviteId() { return mInviteId; }
    public void setmInviteId(long inviteId) { mInviteId = inviteId; }
    public String getmInviteName() { return mInviteName; }
    public void setmInviteName(String inviteName) { mInviteName = inviteName; }
    public String getmOrganizeName() { return mOrganizeName; }
    public void setmOrganizeName(String organizeName) { mOrganizeName = organizeName; }

    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        CinMessage msg = new CinMessage((byte) 2);
        msg.addHeader(new CinHeader((byte) 1, mNotifyType));
        msg.addHeader(new CinHeader((byte) 2, (long) mAcceptState));
        msg.addHeader(new CinHeader((byte) 3, mInviteId));
        if (mInviteName != null) msg.addHeader(new CinHeader((byte) 4, mInviteName));
        if (mOrganizeName != null) msg.addHeader(new CinHeader((byte) 5, mOrganizeName));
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
                case 1: mNotifyType = (int) h.getInt64(); break;
                case 2: mAcceptState = (int) h.getInt64(); break;
                case 3: mInviteId = h.getInt64(); break;
                case 4: mInviteName = h.getString(); break;
                case 5: mOrganizeName = h.getString(); break;
                default: break;
            }
        }
    }
}
