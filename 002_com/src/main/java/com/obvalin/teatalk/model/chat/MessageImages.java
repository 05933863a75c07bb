package com.obvalin.teatalk.model.chat;

import com.dalnetix.cinclient.entity.ClientImageInfo;
import com.dalnetix.cinclient.entity.MessageBase;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * A message of several images (types 10 and 58). The blob holds one body per image: a nested
 * message with headers 1 file id, 2 file size, 3 file name, 4 thumb id, 5 thumb size, 6 origin id,
 * 7 origin size, 8 file path, 9 thumb path, 10 origin path, 11 file status, 12 thumb status.
 */
public class MessageImages extends MessageBase {

    private List<ClientImageInfo> mImgInfos = new ArrayList<ClientImageInfo>();
    /** Index of the image being transferred (for progress display). */
    public int pos;
    /** Bytes transferred so far. */
    public int size;

    public List<ClientImageInfo> getImgInfos() {
        return mImgInfos;
    }

    public void setImgInfos(List<ClientImageInfo> infos) {
        mImgInfos = infos == null ? new ArrayList<ClientImageInfo>() : infos;
    }

    public void addInfo(ClientImageInfo info) {
        mImgInfos.add(info);
    }

    public ClientImageInfo getInfo(int index) {
        return index >= 0 && index < mImgInfos.size() ? mImgInfos.get(index) : null;
    }

    public int getTotalCount() {
        return mImgInfos.size();
    }

    /**
     * Bytes of the whole message transferred when image pos has size bytes done: the full sizes
     * of the images before it plus size.
     */
    public int getCurrentSize(int pos, int size) {
        int done = 0;
        for (int i = 0; i < pos && i < mImgInfos.size(); i++) {
            done += mImgInfos.get(i).getFileSize();
        }
        return done + size;
    }

    /** Sum of the file sizes of all images. */
    public int getTotalLength() {
        int total = 0;
        for (ClientImageInfo info : mImgInfos) {
            total += info.getFileSize();
        }
        return total;
    }

    /** Asks the core to fetch the thumbnail of image pos of this message in the current session. */
    public void requestDownloadThumb(int pos) {
        ClientImageInfo info = getInfo(pos);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        if (info == null || session == null || info.getThumbStatus() == 2 || info.getThumbStatus() == 4) {
            return;
        }
        Trace.T(pos);
        info.setThumbStatus(2);
        RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(), getMessageId(), 1, pos);
    }

    /** Asks the core to fetch image pos (and its original when there is one). */
    public void requestDownloadImage(int pos) {
        ClientImageInfo info = getInfo(pos);
        RCSSession session = RCSAppContext.getInstance().getSessionManager().getCurrentSession();
        if (info == null || session == null) {
            return;
        }
        if (!info.isFileReady() && info.getFileStatus() != 2) {
            info.setFileStatus(2);
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(), getMessageId(), 2, pos);
        }
        if (info.isOrigin() && !info.isOriginReady()) {
            RCSAppContext.getInstance().getAidlManager().downloadMsgFile(session.getSessionId(), getMessageId(), 3, pos);
        }
    }

    @Override
    public String getFromID() {
        return null;
    }

    @Override
    public byte[] getMultimedia() {
        CinMessage msg = new CinMessage((byte) 2);
        for (ClientImageInfo info : mImgInfos) {
            CinMessage m = new CinMessage((byte) 2);
            if (info.getFileId() != null) m.addHeader(new CinHeader((byte) 1, info.getFileId()));
            m.addHeader(new CinHeader((byte) 2, info.getFileSize()));
            if (info.getFileName() != null) m.addHeader(new CinHeader((byte) 3, info.getFileName()));
            if (info.getThumbId() != null) m.addHeader(new CinHeader((byte) 4, info.getThumbId()));
            m.addHeader(new CinHeader((byte) 5, info.getThumbSize()));
            if (info.getOriginId() != null) m.addHeader(new CinHeader((byte) 6, info.getOriginId()));
            m.addHeader(new CinHeader((byte) 7, info.getOriginSize()));
            if (info.getFilePath() != null) m.addHeader(new CinHeader((byte) 8, info.getFilePath()));
            if (info.getThumbPath() != null) m.addHeader(new CinHeader((byte) 9, info.getThumbPath()));
            if (info.getOriginPath() != null) m.addHeader(new CinHeader((byte) 10, info.getOriginPath()));
            m.addHeader(new CinHeader((byte) 11, info.getFileStatus()));
            m.addHeader(new CinHeader((byte) 12, info.getThumbStatus()));
            msg.addBody(new CinBody(m.toBytes()));
        }
        return msg.toBytes();
    }

    @Override
    public void setMultimedia(byte[] data) {
        CinMessage msg = data == null ? null : CinMessageReader.parse(data);
        if (msg == null) {
            return;
        }
        List<ClientImageInfo> infos = new ArrayList<ClientImageInfo>();
        for (CinBody body : msg.getBodys()) {
            ClientImageInfo info = new ClientImageInfo();
            info.parseFromBody(body);
            CinMessage m = CinMessageReader.parse(body.getValue());
            if (m != null) {
                for (CinHeader h : m.getHeaders()) {
                    switch (h.getType()) {
                        case 8: info.setFilePath(h.getString()); break;
                        case 9: info.setThumbPath(h.getString()); break;
                        case 10: info.setOriginPath(h.getString()); break;
                        case 11: info.setFileStatus((int) h.getInt64()); break;
                        case 12: info.setThumbStatus((int) h.getInt64()); break;
                        default: break;
                    }
                }
            }
            infos.add(info);
        }
        mImgInfos = infos;
    }
}
