/*
 * Reads and writes group records keyed by group_id in the table at OrganizeTable.CONTENT_URI,
 * using InnerProvider. Each method checks InnerProvider.local_query(). When it is false, the read
 * methods getOrganize and getOrganizes ask the AIDL manager instead, while most writes only trace
 * "error". createContentValues and createOrganize map between Organize fields and the group_*
 * columns. The partial updaters write only chosen columns, and several of them also set
 * group_version, so the stored version moves with each such change.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.OrganizeTable;
import com.obvalin.teatalk.model.Organize;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrganizeDAO {

    /**
     * A null selection and null arguments apply no filter, so every group row is returned.
     */
    public static List<Organize> getOrganizeList(ContentResolver cr) {
        return getOrganizes(cr, null, null);
    }

    /**
     * Builds a group_id selection and delegates to the selection-based getOrganize, which returns
     * the first match or null.
     */
    public static Organize getOrganize(ContentResolver cr, long groupId) {
        String selection = "group_id=?";
        String[] selectionArgs = new String[] {
            String.valueOf(groupId)
        };
        return getOrganize(cr, selection, selectionArgs);
    }

    /**
     * Overwrites every mapped column, group_id included, for rows with this groupId. Nothing is
     * written outside the local branch.
     */
    public static void update(ContentResolver cr, Organize group) {
        if (InnerProvider.local_query()) {
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(group.groupId)
            };
            InnerProvider.update(OrganizeTable.CONTENT_URI, createContentValues(group), selection,
                    selectionArgs);
        } else {
            Trace.F("error");
        }
    }

    /**
     * Writes only name, portrait id, proclamation, introduction and version. Creator id, message
     * type, top flag, admin and max count stay as stored.
     */
    public static void updateInfo(ContentResolver cr, long groupId, String name, String portraitId,
            String proclamation, String introduction, long version) {
        String selection = "group_id=?";
        String[] selectionArgs = new String[] {
            String.valueOf(groupId)
        };
        ContentValues values = new ContentValues();
        values.put("group_name", name);
        values.put("group_version", version);
        values.put("group_portraitid", portraitId);
        values.put("group_proclamation", proclamation);
        values.put("group_introduction", introduction);
        if (InnerProvider.local_query()) {
            InnerProvider.update(OrganizeTable.CONTENT_URI, values, selection, selectionArgs);
        } else {
            Trace.F("error");
            RCSAppContext.getInstance().getAidlManager()
                    .getOrganizeOrganizeDAO(selection, selectionArgs);
        }
    }

    /**
     * Writes only group_name and group_version, so the stored version changes together with the
     * name.
     */
    public static void updateName(ContentResolver cr, long groupId, String name, long version) {
        String selection = "group_id=?";
        String[] selectionArgs = new String[] {
            String.valueOf(groupId)
        };
        ContentValues values = new ContentValues();
        values.put("group_name", name);
        values.put("group_version", version);
        if (InnerProvider.local_query()) {
            InnerProvider.update(OrganizeTable.CONTENT_URI, values, selection, selectionArgs);
        } else {
            Trace.F("error");
            RCSAppContext.getInstance().getAidlManager()
                    .getOrganizeOrganizeDAO(selection, selectionArgs);
        }
    }

    /**
     * Writes only group_proclamation and group_version, leaving every other column as stored.
     */
    public static void updateProclamation(ContentResolver cr, long groupId, String proclamation,
            long version) {
        String selection = "group_id=?";
        String[] selectionArgs = new String[] {
            String.valueOf(groupId)
        };
        ContentValues values = new ContentValues();
        values.put("group_proclamation", proclamation);
        values.put("group_version", version);
        if (InnerProvider.local_query()) {
            InnerProvider.update(OrganizeTable.CONTENT_URI, values, selection, selectionArgs);
        } else {
            Trace.F("error");
            RCSAppContext.getInstance().getAidlManager()
                    .getOrganizeOrganizeDAO(selection, selectionArgs);
        }
    }

    /**
     * Exceptions from the insert are caught and printed rather than thrown, so the caller cannot
     * see them.
     */
    public static void insert(ContentResolver cr, Organize group) {
        if (InnerProvider.local_query()) {
            try {
                InnerProvider.insert(OrganizeTable.CONTENT_URI, createContentValues(group));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Trace.F("error");
        }
    }

    /**
     * Removes the rows whose group_id matches; nothing is deleted outside the local branch.
     */
    public static void delete(ContentResolver cr, long groupId) {
        if (InnerProvider.local_query()) {
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(groupId)
            };
            InnerProvider.delete(OrganizeTable.CONTENT_URI, selection, selectionArgs);
        } else {
            Trace.F("error");
        }
    }

    /**
     * 以群id为键返回全部群
     * @param cr
     * @return
     */
    public static HashMap<Long, Organize> getGroupsHash(ContentResolver cr) {
        // Builds the map from one unfiltered query, and a later row with the same group_id
        // replaces an earlier one. Returns an empty map when the cursor is null and null outside
        // the local branch, so callers must handle both cases.
        if (InnerProvider.local_query()) {
            HashMap<Long, Organize> hash = new HashMap<Long, Organize>();
            Cursor cursor = InnerProvider.query(OrganizeTable.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Organize group = createOrganize(cursor);
                    hash.put(group.groupId, group);
                }
                cursor.close();
            }
            return hash;
        } else {
            Trace.F("error");
            return null;
        }
    }

    /**
     * Unlike update(), leaves group_id, creator id, message type and top flag untouched. It writes
     * name, max count, version, admin, introduction, portrait id and proclamation.
     */
    public static void updateInfo(ContentResolver cr, Organize group) {
        if (InnerProvider.local_query()) {
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(group.groupId)
            };
            ContentValues cv = new ContentValues();
            cv.put("group_name", group.groupName);
            cv.put("group_max_count", group.groupMaxCount);
            cv.put("group_version", group.version);
            cv.put("group_admin", group.admin);
            cv.put("group_introduction", group.groupIntroduction);
            cv.put("group_portraitid", group.groupPortraitid);
            cv.put("group_proclamation", group.groupProclamation);
            InnerProvider.update(OrganizeTable.CONTENT_URI, cv, selection, selectionArgs);
        } else {
            Trace.F("error");
        }
    }

    /**
     * Stores state in group_message_type, which getOrganizeState later reads back.
     */
    public static void updateMessageType(ContentResolver cr, long groupId, int state) {
        if (InnerProvider.local_query()) {
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(groupId)
            };
            ContentValues cv = new ContentValues();
            cv.put("group_message_type", state);
            InnerProvider.update(OrganizeTable.CONTENT_URI, cv, selection, selectionArgs);
        } else {
            Trace.F("error");
        }
    }

    /**
     * Passes the selection and arguments unchanged to the provider, or to the AIDL manager in the
     * remote branch. Only the first matching row becomes the result, and the result is null when
     * nothing matches.
     */
    public static Organize getOrganize(ContentResolver cr, String selection, String[] selectionArgs) {
        if (InnerProvider.local_query()) {
            Organize group = null;
            Cursor mCursor = InnerProvider.query(OrganizeTable.CONTENT_URI, null, selection, selectionArgs, null);

            if (mCursor != null) {
                if (mCursor.moveToNext()) {
                    group = createOrganize(mCursor);
                }
                mCursor.close();
            }
            return group;
        } else {
            return RCSAppContext.getInstance().getAidlManager()
                    .getOrganizeOrganizeDAO(selection, selectionArgs);
        }
    }

    /**
     * Returns every matching group in the order the provider gives. Locally the result is an empty
     * list when nothing matches or the cursor is null.
     */
    public static List<Organize> getOrganizes(ContentResolver cr, String selection,
            String[] selectionArgs) {
        if (InnerProvider.local_query()) {
            List<Organize> list = new ArrayList<Organize>();
            Cursor mCursor = InnerProvider.query(OrganizeTable.CONTENT_URI, null, selection,
                    selectionArgs, null);

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    list.add(createOrganize(mCursor));
                }
                mCursor.close();
            }
            return list;
        } else {
            return RCSAppContext.getInstance().getAidlManager()
                    .getOrganizesOrganizeDAO(selection, selectionArgs);
        }
    }

    /**
     * Returns group_message_type of the first matching row, or -1 when there is no row, when the
     * creator id is 0, or when reading throws. Returns 0 outside the local branch. Example: a row
     * with message type 2 and creator id 5 gives 2, and the same row with creator id 0 gives -1.
     */
    public static int getOrganizeState(ContentResolver cr, long groupId) {
        if (InnerProvider.local_query()) {
            int state = -1;
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(groupId)
            };
            Cursor cursor = InnerProvider.query(OrganizeTable.CONTENT_URI, null, selection,
                    selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        state = cursor
                                .getInt(cursor.getColumnIndex("group_message_type"));
                        long user_id = cursor.getLong(cursor
                                .getColumnIndex("group_creator_id"));
                        if (user_id == 0) {
                            // 群主id为0时返回-1
                            state = -1;
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return state;
        } else {
            Trace.F("error");
            return 0;
        }
    }

    /**
     * Returns group_version of the first matching row. It returns 0 when the group is missing, the
     * cursor is null or the call is not local, so a 0 does not tell these cases apart.
     */
    public static long getVersion(long groupId) {
        if (InnerProvider.local_query()) {
            String selection = "group_id=?";
            String[] selectionArgs = new String[] {
                String.valueOf(groupId)
            };
            Cursor cursor = InnerProvider.query(OrganizeTable.CONTENT_URI, null, selection, selectionArgs, null);
            long version = 0;
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    version = cursor.getLong(cursor.getColumnIndex("group_version"));
                }
                cursor.close();
            }
            return version;
        } else {
            return 0;
        }
    }

    /**
     * Maps every Organize field to its column, and isTop becomes 1 or 0; createOrganize reverses
     * each mapping.
     */
    private static ContentValues createContentValues(Organize group) {
        ContentValues cv = new ContentValues();
        cv.put("group_id", group.groupId);
        cv.put("group_name", group.groupName);
        cv.put("group_max_count", group.groupMaxCount);
        cv.put("group_version", group.version);
        cv.put("group_creator_id", group.creatorId);
        cv.put("group_message_type", group.msgType);
        cv.put("group_is_top", group.isTop ? 1 : 0);
        cv.put("group_admin", group.admin);
        cv.put("group_introduction", group.groupIntroduction);
        cv.put("group_portraitid", group.groupPortraitid);
        cv.put("group_proclamation", group.groupProclamation);
        return cv;
    }

    /**
     * Reads the cursor's current row only, and any nonzero group_is_top value reads as true.
     */
    private static Organize createOrganize(Cursor cursor) {
        Organize group = new Organize();
        group.groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
        group.groupName = cursor.getString(cursor.getColumnIndex("group_name"));
        group.groupMaxCount = cursor.getInt(cursor.getColumnIndex("group_max_count"));
        group.version = cursor.getLong(cursor.getColumnIndex("group_version"));
        group.creatorId = cursor.getLong(cursor.getColumnIndex("group_creator_id"));
        group.msgType = cursor.getInt(cursor.getColumnIndex("group_message_type"));
        group.isTop =
                cursor.getInt(cursor.getColumnIndex("group_is_top")) == 0 ? false : true;
        group.admin = cursor.getLong(cursor.getColumnIndex("group_admin"));
        group.groupIntroduction =
                cursor.getString(cursor.getColumnIndex("group_introduction"));
        group.groupPortraitid =
                cursor.getString(cursor.getColumnIndex("group_portraitid"));
        group.groupProclamation =
                cursor.getString(cursor.getColumnIndex("group_proclamation"));
        return group;
    }

}
