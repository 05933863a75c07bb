/*
 * Reads and writes public-account rows in the provider table at PublicTable.CONTENT_URI, turning
 * each row into a PublicEntity through createPublic and each entity back into column values
 * through createContentValues. Every data method first checks InnerProvider.local_query(). When it
 * is true, the work runs against InnerProvider directly. Otherwise the lookup methods forward to
 * the AIDL manager, and simpleAidlDispatcher is the receiving end that maps the names "isFocus"
 * and "getFocusEntity" back to the local calls. While local_query() is false, writes only trace an
 * error, except updateOne(entity), which forwards to the AIDL manager; two static fields hold a
 * search list and a current entity shared by all callers.
 */
package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.dalnetix.cinclient.entity.PublicEntity;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.database.table.PublicTable;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

public class PublicDAO
{
    
    /**
     * Shared mutable list that setSearchList replaces wholesale; getSearchList hands back this
     * same instance, so changes a caller makes are seen by every other caller.
     */
    static List<PublicEntity> searchList = new ArrayList<PublicEntity>();
    
    /**
     * Starts as an empty PublicEntity, so getCurrentPublicEntity returns a non-null value until a
     * caller explicitly sets null.
     */
    static PublicEntity currentPublicEntity = new PublicEntity();
    
    /**
     * Handles an incoming remote call: it reads the "id" long from the bundle, runs the local
     * method of the same name and stores its answer under "result". An unrecognised method name
     * yields an empty bundle with no "result" key.
     */
    private static Bundle simpleAidlDispatcher(String method, Bundle bundle)
    {
        Bundle bundleout = new Bundle();
        switch (method)
        {
            case "isFocus":
                bundleout.putBoolean("result", isFocus(bundle.getLong("id")));
                break;
            case "getFocusEntity":
                bundleout.putParcelable("result", getFocusEntity(bundle.getLong("id")));
                break;
        }
        return bundleout;
    }
    
    /**
     * Returns true when at least one row has this public_id and public_is_attentive = 1; a null
     * cursor counts as false.
     */
    public static boolean isFocus(long id)
    {
        boolean result = false;
        if (InnerProvider.local_query())
        {
            String selection = "public_is_attentive=? and public_id=?";
            String[] selectionArgs = new String[] { String.valueOf(1), String.valueOf(id) };
            Cursor cursor = InnerProvider.query(PublicTable.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                // On a freshly opened cursor, moveToNext is true exactly when the query matched a
                // row, so it serves as the existence test.
                result = cursor.moveToNext();
                cursor.close();
            }
        }else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            // The method name must match a case in simpleAidlDispatcher, which reads the id back
            // from the same "id" key.
            result = RCSAppContext.getInstance().getAidlManager().getBooleanByAidl(PublicDAO.class.getName(), "isFocus", bundle);
        }
        return result;
    }
    
    /**
     * Uses the same filter as isFocus but returns the first matching row as an entity, or null
     * when no followed account has this id.
     */
    public static PublicEntity getFocusEntity(long id)
    {
        PublicEntity result = null;
        if (InnerProvider.local_query())
        {
            String selection = "public_is_attentive=? and public_id=?";
            String[] selectionArgs = new String[] { String.valueOf(1), String.valueOf(id) };
            Cursor cursor = InnerProvider.query(PublicTable.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToNext())
                {
                    result = createPublic(cursor);
                }
                cursor.close();
            }
        }else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", id);
            result = (PublicEntity) RCSAppContext.getInstance().getAidlManager().getParcelableByAidl(PublicDAO.class.getName(), "getFocusEntity", bundle);
        }
        return result;
    }
    
    /**
     * An account counts as followed when stored with public_is_attentive = 1, which is how
     * createContentValues writes isAttentive() == true.
     */
    public static List<PublicEntity> getFocusPublicList(ContentResolver cr)
    {
        String selection = "public_is_attentive=?";
        String[] selectionArgs = new String[] { String.valueOf(1) };
        return getFocusPublicList(cr, selection, selectionArgs);
    }
    
    /**
     * Upsert keyed by pid: it tries an update first and inserts only when no row changed. Before
     * inserting it puts pid into cv under public_id, so the caller's ContentValues object is
     * modified on that path.
     */
    public static void insertOrUpdateOne(ContentResolver cr, long pid, ContentValues cv)
    {
        if (InnerProvider.local_query())
        {
            if (!updateOne(cr, pid, cv))
            {
                cv.put("public_id", pid);
                insertOne(cr, cv);
            }
        }else {
            Trace.T("error");
        }
    }
    
    /**
     * Entity upsert: it updates by getPublicId() and inserts when zero rows matched. The
     * local_query() check here comes before updateOne's own remote branch.
     */
    public static void insertOrUpdateOne(ContentResolver cr, PublicEntity pub)
    {
        if (InnerProvider.local_query())
        {
            if (!updateOne(cr, pub))
            {
                insertOne(cr, pub);
            }
        }else {
            Trace.T("error");
        }
    }
    
    /**
     * Writes every column from createContentValues, public_id included, to the row whose public_id
     * equals the entity's id, and returns whether any row changed. On the remote path the update
     * is forwarded but the result stays false.
     */
    public static boolean updateOne(ContentResolver cr, PublicEntity pub)
    {
        boolean result = false;
        if (InnerProvider.local_query())
        {
            String where = "public_id=?";
            String[] whereArgs = { String.valueOf(pub.getPublicId()) };
            result = InnerProvider.update(PublicTable.CONTENT_URI, createContentValues(pub), where, whereArgs) > 0 ? true : false;
        }else {
            Trace.T("error");
            RCSAppContext.getInstance().getAidlManager().updatePublic(pub);
        }
        return result;
    }
    
    public static void deleteOne(ContentResolver cr, long pid)
    {
        if (InnerProvider.local_query())
        {
            String where = "public_id=?";
            String[] whereArgs = { String.valueOf(pid) };
            InnerProvider.delete(PublicTable.CONTENT_URI, where, whereArgs);
        }else {
            Trace.T("error");
        }
    }
    
    /**
     * A null entity yields an empty ContentValues. Booleans are stored as 1 or 0, and createPublic
     * reads them back by comparing to 1.
     */
    private static ContentValues createContentValues(PublicEntity entity)
    {
        ContentValues cv = new ContentValues();
        if (entity != null)
        {
            cv.put("public_id", entity.getPublicId());
            cv.put("public_name", entity.getName());
            cv.put("public_portrait_id", entity.getPortraitId());
            cv.put("public_description", entity.getDescription());
            cv.put("public_isreveive_message", entity.isReceiveMessage() ? 1 : 0);
            cv.put("public_is_attentive", entity.isAttentive() ? 1 : 0);
            cv.put("public_menu_content", entity.getMenuBlob());
            cv.put("public_intro", entity.getIntro());
        }
        return cv;
    }
    
    /**
     * Exceptions from the provider insert are printed and swallowed, so callers such as
     * insertOrUpdateOne get no signal that an insert failed.
     */
    private static void insertOne(ContentResolver cr, PublicEntity pub)
    {
        if (InnerProvider.local_query())
        {
            try
            {
                InnerProvider.insert(PublicTable.CONTENT_URI, createContentValues(pub));
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
            
        }else {
            Trace.T("error");
        }
    }
    
    /**
     * Inserts cv exactly as given, so the caller must already have put public_id into it, as
     * insertOrUpdateOne does.
     */
    private static void insertOne(ContentResolver cr, ContentValues cv)
    {
        if (InnerProvider.local_query())
        {
            try
            {
                InnerProvider.insert(PublicTable.CONTENT_URI, cv);
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
            
        }else {
            Trace.T("error");
        }
    }
    
    /**
     * Returns true only when the provider reports more than zero rows updated; insertOrUpdateOne
     * takes false as its cue to insert.
     */
    private static boolean updateOne(ContentResolver cr, long pid, ContentValues cv)
    {
        boolean result = false;
        if (InnerProvider.local_query())
        {
            String where = "public_id=?";
            String[] whereArgs = { String.valueOf(pid) };
            result = InnerProvider.update(PublicTable.CONTENT_URI, cv, where, whereArgs) > 0 ? true : false;
        }else {
            Trace.T("error");
        }
        return result;
    }
    
    /**
     * Returns an empty list, never null, when nothing matches, the cursor is null or local_query()
     * is false; there is no remote branch here.
     */
    private static List<PublicEntity> getFocusPublicList(ContentResolver cr, String selection,
            String[] selectionArgs)
    {
        List<PublicEntity> list = new ArrayList<PublicEntity>();
        if (InnerProvider.local_query())
        {
            Cursor cursor = InnerProvider.query(PublicTable.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    list.add(createPublic(cursor));
                }
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Looks up one account by public_id whatever its follow state. The first row wins, and null is
     * returned when none matches.
     */
    public static PublicEntity getOne(ContentResolver cr, long pid)
    {
        PublicEntity result = null;
        if (InnerProvider.local_query())
        {
            String where = "public_id=?";
            String[] whereArgs = { String.valueOf(pid) };
            Cursor cursor = InnerProvider.query(PublicTable.CONTENT_URI, null, where, whereArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToNext())
                {
                    result = createPublic(cursor);
                }
                cursor.close();
            }
        }else {
            result = RCSAppContext.getInstance().getAidlManager().getPublicById(pid);
        }
        return result;
    }
    
    /**
     * Columns are read by name, so their order in the provider doesn't matter. A flag column
     * holding anything other than 1 reads as false.
     */
    private static PublicEntity createPublic(Cursor cursor)
    {
        PublicEntity result = new PublicEntity();
        long publicId = cursor.getLong(cursor.getColumnIndex("public_id"));
        String name = cursor.getString(cursor.getColumnIndex("public_name"));
        String portrait_id = cursor.getString(cursor.getColumnIndex("public_portrait_id"));
        String description = cursor.getString(cursor.getColumnIndex("public_description"));
        boolean isReceive = cursor.getLong(cursor.getColumnIndex("public_isreveive_message")) == 1 ? true : false;
        boolean isAttentive = cursor.getLong(cursor.getColumnIndex("public_is_attentive")) == 1 ? true : false;
        byte[] bs = (cursor.getBlob(cursor.getColumnIndex("public_menu_content")));
        String intro = cursor.getString(cursor.getColumnIndex("public_intro"));
        result.setPublicId(publicId);
        result.setName(name);
        result.setPortraitId(portrait_id);
        result.setDescription(description);
        result.setIsReceiveMessage(isReceive);
        result.setIsAttentive(isAttentive);
        result.setIntro(intro);
        result.setMenuBlob(bs);
        return result;
    }
    
    public static List<PublicEntity> getSearchList()
    {
        return searchList;
    }
    
    public static void setSearchList(List<PublicEntity> searchList)
    {
        PublicDAO.searchList = searchList;
    }
    
    /**
     * Passes a null resolver, and the lookup runs through InnerProvider. Because
     * getFocusPublicList always returns a list, the traced value is a count of zero or more.
     */
    public static List<PublicEntity> getFocusList()
    {
        List<PublicEntity> list = getFocusPublicList(null);
        Trace.T("#### " + (list == null ? -1 : list.size()));
        return list;
    }
    
    public static PublicEntity getCurrentPublicEntity()
    {
        return currentPublicEntity;
    }
    
    public static void setCurrentPublicEntity(PublicEntity currentPublicEntity)
    {
        PublicDAO.currentPublicEntity = currentPublicEntity;
    }
    
}
