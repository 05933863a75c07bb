/*
 * Keeps the phonebook_mapping table, which pairs an md5_key string with a contact_id, behind
 * static helpers. Each method except getContentValue first checks InnerProvider.local_query().
 * When that check is true, the method reads or writes through InnerProvider or ProviderExecSQL.
 * When it is false, the method calls Trace.F and returns an empty map or nothing, except
 * getContactIds, which asks RCSAppContext's AIDL manager for the ids. getContentValue builds rows
 * of the shape that batchInsert takes in an array.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.contact.PhoneBookMappingTable;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneBookMappingDAO {
    // phoneBookHashMap:<key为MD5_Key, Value为ContactID的集合>
    public static HashMap<String, ArrayList<Long>> getAllPhoneBookCopy(ContentResolver cr) {
        if (InnerProvider.local_query()) {
            // A null cursor leaves this map empty, so callers get an empty map rather than null.
            HashMap<String, ArrayList<Long>> copy = new HashMap<String, ArrayList<Long>>();
            Cursor cur = InnerProvider.query(PhoneBookMappingTable.CONTENT_URI, null, null, null,
                    null);
            if (cur != null) {
                int indexMd5Key = cur.getColumnIndex("md5_key");
                int indexContactId = cur.getColumnIndex("contact_id");
                while (cur.moveToNext()) {
                    String key = cur.getString(indexMd5Key);
                    long id = cur.getLong(indexContactId);
                    // One key can map to several contact ids, so a key's list is created on first
                    // sight and appended to afterwards; e.g. rows (k1,5), (k1,9), (k2,5) give
                    // {k1:[5,9], k2:[5]}.
                    ArrayList<Long> values = copy.get(key);
                    if (values == null) {
                        values = new ArrayList<Long>();
                        copy.put(key, values);
                    }
                    values.add(id);
                }
                cur.close();
            }
            return copy;
        } else {
            Trace.F("error");
            return new HashMap<String, ArrayList<Long>>();
        }
    }

    public static void batchInsert(ContentResolver cr, ContentValues[] list) {
        if (InnerProvider.local_query()) {
            InnerProvider.bulkInsert(PhoneBookMappingTable.CONTENT_URI, list);
        } else {
            Trace.F("error");
        }
    }

    public static void truncate(ContentResolver cr) {
        if (InnerProvider.local_query()) {
            // Clears every row with a raw statement through the given resolver rather than through
            // InnerProvider.delete.
            ProviderExecSQL.execSQL(cr, "DELETE FROM phonebook_mapping");
        } else {
            Trace.F("error");
        }
    }

    public static void remove(ContentResolver cr, Long contactId) {
        if (InnerProvider.local_query()) {
            // A null id does nothing; otherwise every mapping row for that contact is deleted,
            // whatever its md5_key.
            if (contactId != null) {
                InnerProvider.delete(PhoneBookMappingTable.CONTENT_URI,
                        "contact_id=?",
                        new String[] {
                            String.valueOf(contactId)
                        });
            }
        } else {
            Trace.F("error");
        }
    }

    /**
     * Builds a row without touching the provider, so it works whatever local_query() returns.
     */
    public static ContentValues getContentValue(Long contactId, String md5Key) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("md5_key", md5Key);
        return values;
    }

    public static ArrayList<Long> getContactIds(ContentResolver cr, String md5Key) {
        if (InnerProvider.local_query()) {
            final ArrayList<Long> ids = new ArrayList<Long>();
            // Exact match on md5_key; a key with no rows, or a null cursor, gives an empty list
            // rather than null.
            Cursor cursor = InnerProvider.query(PhoneBookMappingTable.CONTENT_URI, null,
                    "md5_key=?", new String[] {
                        md5Key
                    }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(cursor
                            .getColumnIndex("contact_id")));
                }
                cursor.close();
            }
            return ids;
        } else {
            // The lookup is delegated to RCSAppContext's AIDL manager and its result is cast to
            // ArrayList<Long>.
            return (ArrayList<Long>) RCSAppContext.getInstance().getAidlManager()
                    .getContactIdsPhoneBookMappingDAO(md5Key);
        }
    }

}
