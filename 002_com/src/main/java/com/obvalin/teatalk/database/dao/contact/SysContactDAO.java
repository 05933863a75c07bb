package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dalnetix.cinclient.entity.BaseSyncContact;
import com.dalnetix.cinclient.entity.ContactDataItem;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The device's phone book (Android contacts provider): reads every contact with its phones,
 * e-mails, postal addresses, companies and note, writes contacts restored from the cloud copy,
 * and deletes contacts. The last full read is cached until clear().
 */
public class SysContactDAO {

    private static LinkedList<SysContact> sCache;
    private static String sCacheCountry;

    public static synchronized void clear() {
        sCache = null;
        sCacheCountry = null;
    }

    /**
     * Every contact of the phone book (a copy of the cached list). The country code is only used
     * to tell cached reads apart.
     */
    public static synchronized LinkedList<SysContact> readAllContactList(ContentResolver cr, String countryCode) {
        if (sCache != null && (countryCode == null ? sCacheCountry == null : countryCode.equals(sCacheCountry))) {
            return new LinkedList<SysContact>(sCache);
        }
        HashMap<Long, SysContact> byId = new HashMap<Long, SysContact>();
        LinkedList<SysContact> list = new LinkedList<SysContact>();
        Cursor c = null;
        try {
            c = cr.query(ContactsContract.Data.CONTENT_URI,
                    new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE,
                            ContactsContract.Data.DATA1, ContactsContract.Data.DATA2},
                    null, null, ContactsContract.Data.CONTACT_ID);
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                String mime = c.getString(1);
                String data = c.getString(2);
                int type = c.isNull(3) ? 0 : c.getInt(3);
                SysContact contact = byId.get(id);
                if (contact == null) {
                    contact = new SysContact();
                    BaseSyncContact common = new BaseSyncContact();
                    common.setContactId(id);
                    common.setEmailList(new ArrayList<ContactDataItem>());
                    common.setAddressList(new ArrayList<ContactDataItem>());
                    common.setCompanyList(new ArrayList<ContactDataItem>());
                    contact.setCommonData(common);
                    contact.setPhoneList(new ArrayList<ContactDataItem>());
                    byId.put(id, contact);
                    list.add(contact);
                }
                if (data == null) {
                    continue;
                }
                BaseSyncContact common = contact.getCommonData();
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.setName(data);
                } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                    contact.getPhoneList().add(new ContactDataItem(type, data));
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.getEmailList().add(new ContactDataItem(type, data));
                } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.getAddressList().add(new ContactDataItem(type, data));
                } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.getCompanyList().add(new ContactDataItem(type, data));
                } else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.setNote(data);
                } else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
                    common.setNickName(data);
                }
            }
        } catch (SecurityException e) {
            Trace.F("no contacts permission");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        sCache = list;
        sCacheCountry = countryCode;
        return new LinkedList<SysContact>(list);
    }

    private static void addData(ArrayList<ContentProviderOperation> ops, int back, String mime, String data, int type) {
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                .withValue(ContactsContract.Data.MIMETYPE, mime)
                .withValue(ContactsContract.Data.DATA1, data)
                .withValue(ContactsContract.Data.DATA2, type)
                .build());
    }

    /** Writes contacts restored from the cloud copy into the phone book. */
    public static synchronized void insertCloudContactsDataToPhonebook(ContentResolver cr, List<SysContact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (SysContact contact : contacts) {
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .build());
            if (contact.getName() != null) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.Data.DATA1, contact.getName())
                        .build());
            }
            if (contact.getPhoneList() != null) {
                for (ContactDataItem item : contact.getPhoneList()) {
                    addData(ops, back, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, item.getData(), item.getType());
                }
            }
            if (contact.getEmailList() != null) {
                for (ContactDataItem item : contact.getEmailList()) {
                    addData(ops, back, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, item.getData(), item.getType());
                }
            }
            if (contact.getNote() != null) {
                addData(ops, back, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, contact.getNote(), 0);
            }
        }
        try {
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Trace.F(e);
        }
        clear();
    }

    public static synchronized void deleteContactByContactId(ContentResolver cr, long contactId) {
        try {
            cr.delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)});
        } catch (Exception e) {
            Trace.F(e);
        }
        clear();
    }
}
