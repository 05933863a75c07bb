package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.OrganizeTable;
import com.obvalin.teatalk.model.SearchResultInfo;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Members of the organizes (table organize_mapping: group_id, user_id). Writes are made under
 * SyncTag. From the UI process reads go to the core through AIDL.
 */
public class OrganizeMappingDAO {

    public static final String SyncTag = "OrganizeMappingDAO";
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/organize_mapping?notify=true");

    private static List<Long> toList(long[] ids) {
        List<Long> list = new ArrayList<Long>();
        if (ids != null) {
            for (long id : ids) {
                list.add(id);
            }
        }
        return list;
    }

    private static List<Long> queryIds(String selection, String[] args) {
        List<Long> list = new ArrayList<Long>();
        Cursor c = InnerProvider.query(CONTENT_URI, new String[]{"user_id"}, selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    public static List<Long> getOrganizeMemberUserId(ContentResolver resolver, long organizeId) {
        if (!InnerProvider.local_query()) {
            return toList(RCSAppContext.getInstance().getAidlManager().getOrganizeMemberUserIdOrganizeMappingDAO(organizeId));
        }
        return queryIds("group_id=?", new String[]{String.valueOf(organizeId)});
    }

    /** Every user that is a member of some organize. */
    public static List<Long> getAllUserId(ContentResolver resolver) {
        if (!InnerProvider.local_query()) {
            return toList(RCSAppContext.getInstance().getAidlManager().getAllUserIdOrganizeMappingDAO());
        }
        return queryIds(null, null);
    }

    public static int getOrganizeMemberCount(ContentResolver resolver, long organizeId) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().getOrganizeMemberCountOrganizeMappingDAO(organizeId);
        }
        return getOrganizeMemberUserId(resolver, organizeId).size();
    }

    /** Fast insert of members (no duplicate check; used right after the organize was cleared). */
    public static void rawInsert(final long organizeId, final List<Long> members) {
        InnerProvider.fastInsert(CONTENT_URI, "INSERT INTO organize_mapping (group_id, user_id) VALUES (?, ?)",
                new InnerProvider.IFastInsert() {
                    @Override
                    public void onBind(SQLiteStatement statement) {
                        for (Long id : members) {
                            statement.bindLong(1, organizeId);
                            statement.bindLong(2, id);
                            statement.execute();
                            statement.clearBindings();
                        }
                    }
                });
    }

    /** Adds the creator and the members not yet stored. */
    public static void insertBatchMessage(ContentResolver resolver, long organizeId, long creatorId, List<Long> members) {
        if (organizeId <= 0) {
            return;
        }
        List<Long> existing = queryIds("group_id=?", new String[]{String.valueOf(organizeId)});
        List<Long> all = new ArrayList<Long>();
        if (creatorId > 0) {
            all.add(creatorId);
        }
        if (members != null) {
            all.addAll(members);
        }
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (Long id : all) {
            if (!existing.contains(id)) {
                existing.add(id);
                ContentValues cv = new ContentValues();
                cv.put("group_id", organizeId);
                cv.put("user_id", id);
                values.add(cv);
            }
        }
        if (!values.isEmpty()) {
            InnerProvider.bulkInsert(CONTENT_URI, values);
        }
    }

    public static void delete(ContentResolver resolver, long organizeId) {
        InnerProvider.delete(CONTENT_URI, "group_id=?", new String[]{String.valueOf(organizeId)});
    }

    public static void delete(ContentResolver resolver, long organizeId, long userId) {
        InnerProvider.delete(CONTENT_URI, "group_id=? AND user_id=?",
                new String[]{String.valueOf(organizeId), String.valueOf(userId)});
    }

    public static void fastDelete(ContentResolver resolver, long organizeId, List<Long> removed) {
        if (removed != null) {
            for (Long id : removed) {
                delete(resolver, organizeId, id);
            }
        }
    }

    /**
     * Organizes whose name contains the text, or that have a member whose name or number contains
     * it (search type 16, the organize as object).
     */
    public static List<SearchResultInfo> searchOrganize(String search) {
        if (!InnerProvider.local_query()) {
            return RCSAppContext.getInstance().getAidlManager().searchOrganize(search);
        }
        List<SearchResultInfo> list = new ArrayList<SearchResultInfo>();
        if (search == null || search.length() == 0) {
            return list;
        }
        String like = "%" + search.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        Cursor c = InnerProvider.query(OrganizeTable.CONTENT_URI, new String[]{"group_id", "group_name"},
                "group_name LIKE ? ESCAPE '\\' OR group_id IN (SELECT organize_mapping.group_id FROM organize_mapping, rcs_contact"
                        + " WHERE organize_mapping.user_id = rcs_contact.user_id AND (rcs_contact.rcs_name LIKE ? ESCAPE '\\'"
                        + " OR rcs_contact.phone_book_name LIKE ? ESCAPE '\\' OR rcs_contact.mobile_num LIKE ? ESCAPE '\\'))",
                new String[]{like, like, like, like}, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    String name = c.getString(1);
                    SearchResultInfo info = new SearchResultInfo(16, 2, name == null ? "" : name,
                            OrganizeDAO.getOrganize(null, id), 0, -1, 0L, "-1");
                    list.add(info);
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
}
