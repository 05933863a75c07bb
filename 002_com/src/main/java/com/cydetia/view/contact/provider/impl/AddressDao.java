/*
 * Keeps a per-user, per-community copy of contact rows in SQLite and reads them back as
 * MContactPerson objects. The three readers run the same select over
 * pID,pName,logo,com,dep,pos,jm,py and map columns by name. insertToPerson replaces a whole
 * uid+communityID slice by calling deleteFromPerson inside its own transaction. updateOnePerson
 * and updateRencent change rows in place. In this class the isRecent column is written only by
 * updateRencent and read only by findRecentPersonByUid, and insertToPerson deletes flagged rows
 * without writing isRecent on the new ones.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.other.db.BaseDBDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of contact rows in table cydetia_address. Every query is scoped by both uid and
 * communityID.
 */
public class AddressDao extends BaseDBDao {
    /**
     * Log tag, used by updateRencent.
     */
    private static String TAG = AddressDao.class.getSimpleName();

    /**
     * Table name that every SQL string in this class is built from; it is set in the constructor.
     */
    private String mTableName = "";

    public AddressDao(Context context) {
        super(context);
        this.mTableName = "cydetia_address";
    }

    /**
     * 查询当前用户下的联系人列表
     *
     * @param uid          用户信息
     * @param communityiId 机构信息
     */
    public List<MContactPerson> findAllPersonByUid(String uid, String communityiId) {
        // Returns null when the database is not open and an empty list when the cache has no rows,
        // so callers can tell the two cases apart.
        SQLiteDatabase db = getReadableDatabase();
        if (db.isOpen()) {
            StringBuilder builder = new StringBuilder();
            // distinct only collapses rows that match in all eight selected columns, for example
            // the same person inserted twice in one list; rows that differ in any selected column
            // both come back.
            builder.append("select distinct ");
            builder.append("pID,pName,logo,com,dep,pos,jm,py");
            builder.append(" from ").append(mTableName);
            builder.append(" where uid= ?");
            builder.append(" and communityID= ?");
            // Rows come back in ascending py order, and rows with a null py come first in SQLite.
            builder.append(" ORDER BY py ASC");
            String sql = builder.toString();
            Cursor cursor = db.rawQuery(sql,
                    new String[]{uid, communityiId});
            List<MContactPerson> personLists = new ArrayList<MContactPerson>();
            // Each row becomes a new MContactPerson with only these eight fields set; uid,
            // communityID and isRecent are not copied.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MContactPerson person = new MContactPerson();
                    person.setpID(cursor.getString(cursor.getColumnIndex("pID")));
                    person.setpName(cursor.getString(cursor.getColumnIndex("pName")));
                    person.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                    person.setCom(cursor.getString(cursor.getColumnIndex("com")));
                    person.setDep(cursor.getString(cursor.getColumnIndex("dep")));
                    person.setPos(cursor.getString(cursor.getColumnIndex("pos")));
                    person.setJm(cursor.getString(cursor.getColumnIndex("jm")));
                    person.setPy(cursor.getString(cursor.getColumnIndex("py")));
                    personLists.add(person);
                }
            }
            // The cursor is closed before returning so it is released even when it held no rows.
            if (cursor != null){
                cursor.close();
            }

            return personLists;
        }
        return null;
    }

    /**
     * 查询当前用户联系人中的指定联系人
     */
    public MContactPerson findOnePersonByUid(String uid, String communityId, String pId) {
        // Yields null both when the database is closed and when no row matches uid, communityId
        // and pId together.
        SQLiteDatabase db = getReadableDatabase();
        MContactPerson person = null;
        if (db.isOpen()) {
            StringBuilder builder = new StringBuilder();
            builder.append("select distinct ");
            builder.append("pID,pName,logo,com,dep,pos,jm,py");
            builder.append(" from ").append(mTableName);
            builder.append(" where uid=?");
            builder.append(" and communityID=?");
            builder.append(" and pID=?");
            String sql = builder.toString();
            Cursor cursor = db.rawQuery(sql,
                    new String[]{uid, communityId, pId});
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read, so if two rows share this pID but differ in
                // another column, one of them is returned and the other ignored.
                if (cursor.moveToNext()) {
                    person = new MContactPerson();
                    person.setpID(cursor.getString(cursor.getColumnIndex("pID")));
                    person.setpName(cursor.getString(cursor.getColumnIndex("pName")));
                    person.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                    person.setCom(cursor.getString(cursor.getColumnIndex("com")));
                    person.setDep(cursor.getString(cursor.getColumnIndex("dep")));
                    person.setPos(cursor.getString(cursor.getColumnIndex("pos")));
                    person.setJm(cursor.getString(cursor.getColumnIndex("jm")));
                    person.setPy(cursor.getString(cursor.getColumnIndex("py")));
                }
            }
            if (cursor != null)
                cursor.close();
            return person;
        }
        return person;
    }

    /**
     * 将联系人信息插入到指定表中
     *
     * @param uid          用户信息
     * @param communityiId 所属机构信息
     * @param persons      联系人数据源
     */
    public boolean insertToPerson(String uid, String communityiId, List<MContactPerson> persons) {
        // result stays false only when the database is not open; otherwise deleteFromPerson, given
        // the same open handle, returns true and the inserts run.
        boolean result = false;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            // The delete and all inserts share one transaction, so if any execSQL throws,
            // setTransactionSuccessful is skipped and endTransaction rolls everything back,
            // leaving the old rows for this uid and community in place rather than a half-filled
            // slice.
            db.beginTransaction();
            try {
                result = deleteFromPerson(db, uid, communityiId);
                if (result) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("insert into ").append(mTableName);
                    builder.append(" (uid,communityID,pID,pName,logo,com,dep,pos,jm,py)");
                    builder.append(" values (?,?,?,?,?,?,?,?,?,?)");
                    String sql = builder.toString();
                    // Null entries are skipped. For example, [A, null, B] leaves exactly two rows
                    // for this uid and community after the old ones are removed, and an empty list
                    // leaves the slice empty.
                    for (MContactPerson person : persons) {
                        if (person != null) {
                            db.execSQL(sql, new Object[]
                                    {
                                            uid,
                                            communityiId,
                                            person.getpID(),
                                            person.getpName(),
                                            person.getLogo(),
                                            person.getCom(),
                                            person.getDep(),
                                            person.getPos(),
                                            person.getJm(),
                                            person.getPy()
                                    });

                        }
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * 更新联系人信息
     *
     * @param uid              用户信息
     * @param communtiyId      所属机构信息
     * @param mContactPersonCr 指定联系人信息
     */
    public int updateOnePerson(String uid, String communtiyId, MContactPerson mContactPersonCr) {
        // Returns the number of rows changed. It is 0 when the database is closed or when no row
        // has this uid, community and pID, and in that case nothing is inserted.
        int result = 0;
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            // isRecent is not among the values, so a row's recent flag survives this update.
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("communityID", communtiyId);
            values.put("pID", mContactPersonCr.getpID());
            values.put("pName", mContactPersonCr.getpName());
            values.put("logo", mContactPersonCr.getLogo());
            values.put("com", mContactPersonCr.getCom());
            values.put("dep", mContactPersonCr.getDep());
            values.put("pos", mContactPersonCr.getPos());
            values.put("jm", mContactPersonCr.getJm());
            values.put("py", mContactPersonCr.getPy());
            StringBuilder sb = new StringBuilder();
            sb.append("uid=? and communityID=?");
            sb.append(" and pID=?");
            // The person's pID is both the match key and a written value, so the key never changes
            // here; only the other fields are refreshed.
            result = db.update(mTableName, values, sb.toString(), new String[]{uid, communtiyId, mContactPersonCr.getpID()});
        }
        return result;
    }

    /**
     * Takes the caller's database handle so that, when called from insertToPerson, the delete runs
     * inside that method's transaction. Returns false only when the handle is closed.
     */
    public boolean deleteFromPerson(SQLiteDatabase db, String uid, String communityiId) {
        if (db.isOpen()) {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ").append(mTableName);
            sb.append(" where uid=? and communityID=?");
            String sql = sb.toString();
            db.execSQL(sql, new String[]{uid, communityiId});
        } else {
            return false;
        }
        return true;
    }

    /**
     * <p>方法描述：查询当前用户下的经常联系人列表</p>
     *
     * @param uid          用户id
     * @param communityiId 所属圈子id
     */
    public List<MContactPerson> findRecentPersonByUid(String uid, String communityiId) {
        // Null when the database is not open and an empty list when nothing is flagged, as in
        // findAllPersonByUid.
        SQLiteDatabase db = getReadableDatabase();
        if (db.isOpen()) {
            StringBuilder builder = new StringBuilder();
            builder.append("select distinct ");
            builder.append("pID,pName,logo,com,dep,pos,jm,py");
            builder.append(" from ").append(mTableName);
            builder.append(" where uid= ?");
            builder.append(" and communityID= ?");
            // Only rows whose isRecent is 1 match, and within this class only updateRencent sets
            // that value.
            builder.append(" and isRecent = 1");
            builder.append(" ORDER BY py ASC");
            String sql = builder.toString();
            Cursor cursor = db.rawQuery(sql,
                    new String[]{uid, communityiId});
            List<MContactPerson> personLists = new ArrayList<MContactPerson>();
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    MContactPerson person = new MContactPerson();
                    person.setpID(cursor.getString(cursor.getColumnIndex("pID")));
                    person.setpName(cursor.getString(cursor.getColumnIndex("pName")));
                    person.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
                    person.setCom(cursor.getString(cursor.getColumnIndex("com")));
                    person.setDep(cursor.getString(cursor.getColumnIndex("dep")));
                    person.setPos(cursor.getString(cursor.getColumnIndex("pos")));
                    person.setJm(cursor.getString(cursor.getColumnIndex("jm")));
                    person.setPy(cursor.getString(cursor.getColumnIndex("py")));
                    personLists.add(person);
                }
            }
            if (cursor != null){
                cursor.close();
            }
            return personLists;
        }
        return null;
    }

    /**
     * <p>方法描述：更新经常联系人组件</p>
     * @param uid 用户id
     * @param communityiId 企业圈id
     * @param list 需要更新的人员列表
     */
    public boolean updateRencent(String uid, String communityiId,List<MContactPerson> list){
    	// Flags matching rows as recent and never clears the flag on rows left out of the list, so
    	// the recent set only grows until insertToPerson replaces the slice.
    	SQLiteDatabase db = getWritableDatabase();
        boolean bool = false;
        if (db.isOpen()) {
            db.beginTransaction();
            try {
            for(MContactPerson person : list)
            {
            	 if (person != null) 
            	 {
                 ContentValues values = new ContentValues();
                 values.put("isRecent",1);           
                 // A person with no cached row matches nothing, so num is 0 and no row is added.
                 // For example, a list [A, X] where only A is cached flags one row.
                 int num = db.update(mTableName, values, "uid = ? and communityID = ? and pID = ?", new String[]{uid, communityiId, person.getpID()});              
                 Logger.E(TAG, "更新了" + num + "条数据为已读");
            	 }
            }
            // All flag updates commit together; if one update throws, none of them are kept.
            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // bool is true whenever the database was open, however many rows the updates matched.
            bool = true;
        }
    	
        return bool;
    }
}
