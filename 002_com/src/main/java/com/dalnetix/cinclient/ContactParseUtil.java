package com.dalnetix.cinclient;

import com.dalnetix.cinclient.entity.ContactDataItem;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoding of a phone-book contact for sync. The message (method 1) has headers 1 name, 2 nick
 * name (sort string), 3 birthday (photo URL slot), 4 delete flag; each body is a nested message
 * whose method is the kind (1 phones, 2 e-mails, 3 companies, 4 addresses, 5 note) and whose
 * headers are pairs of 1 = item type, 2 = item data (the note is header 2 alone).
 */
public class ContactParseUtil {

    public static final int KIND_PHONE = 1;
    public static final int KIND_EMAIL = 2;
    public static final int KIND_COMPANY = 3;
    public static final int KIND_ADDRESS = 4;
    public static final int KIND_NOTE = 5;

    public interface ContactParseListener {
        void onParseHeaderOk(String displayName, String sortString, String profilePhotoURL, boolean deleteFlag);

        void onParseBodyOk(List<ContactDataItem> phoneList, List<ContactDataItem> emailList,
                List<ContactDataItem> homeAddressList, List<ContactDataItem> companyList, String note);
    }

    public static CinMessage getMessage(String name, String nickName, String birthday, boolean delete) {
        CinMessage cm = new CinMessage((byte) 1);
        if (name != null) cm.addHeader(new CinHeader((byte) 1, name));
        if (nickName != null) cm.addHeader(new CinHeader((byte) 2, nickName));
        if (birthday != null) cm.addHeader(new CinHeader((byte) 3, birthday));
        cm.addHeader(new CinHeader((byte) 4, delete ? (byte) 1 : (byte) 0));
        return cm;
    }

    public static CinBody appendBodys(int kind, List<ContactDataItem> items) {
        CinMessage m = new CinMessage((byte) kind);
        if (items != null) {
            for (ContactDataItem item : items) {
                m.addHeader(new CinHeader((byte) 1, item.getType()));
                m.addHeader(new CinHeader((byte) 2, item.getData()));
            }
        }
        return new CinBody(m.toBytes());
    }

    public static CinBody appendNote(String note) {
        CinMessage m = new CinMessage((byte) KIND_NOTE);
        m.addHeader(new CinHeader((byte) 2, note));
        return new CinBody(m.toBytes());
    }

    public static void parse(CinMessage cm, ContactParseListener listener) {
        CinHeader name = cm.getHeader((byte) 1);
        CinHeader nick = cm.getHeader((byte) 2);
        CinHeader birthday = cm.getHeader((byte) 3);
        CinHeader delete = cm.getHeader((byte) 4);
        listener.onParseHeaderOk(name == null ? null : name.getString(), nick == null ? null : nick.getString(),
                birthday == null ? null : birthday.getString(), delete != null && delete.getInt64() == 1);
        List<ContactDataItem> phones = new ArrayList<ContactDataItem>();
        List<ContactDataItem> emails = new ArrayList<ContactDataItem>();
        List<ContactDataItem> addresses = new ArrayList<ContactDataItem>();
        List<ContactDataItem> companies = new ArrayList<ContactDataItem>();
        String note = null;
        for (CinBody body : cm.getBodys()) {
            CinMessage m = CinMessageReader.parse(body.getValue());
            if (m == null) {
                continue;
            }
            if (m.getMethod() == KIND_NOTE) {
                CinHeader h = m.getHeader((byte) 2);
                note = h == null ? null : h.getString();
                continue;
            }
            List<ContactDataItem> target;
            switch (m.getMethod()) {
                case KIND_PHONE: target = phones; break;
                case KIND_EMAIL: target = emails; break;
                case KIND_COMPANY: target = companies; break;
                case KIND_ADDRESS: target = addresses; break;
                default: continue;
            }
            int type = 0;
            for (CinHeader h : m.getHeaders()) {
                if (h.getType() == 1) {
                    type = (int) h.getInt64();
                } else if (h.getType() == 2) {
                    target.add(new ContactDataItem(type, h.getString()));
                }
            }
        }
        listener.onParseBodyOk(phones, emails, addresses, companies, note);
    }
}
