/*
 * Keeps the phone_version table, whose rows hold a phone number, contact id and contact version,
 * through InnerProvider. Every public method checks InnerProvider.local_query() first; when it is
 * false, nothing is written and lookups return null or false. delete and update key on
 * phone_number, and getSingleEntity looks rows up by contact_id or by phone_number.
 * createContentValues builds the same three-column row for both insert and update.
 */
package com.obvalin.teatalk.database.dao.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.database.table.contact.PhoneVersionTable;
import com.obvalin.teatalk.model.sync.PhoneVersionData;
import com.obvalin.teatalk.utils.Trace;
import com.obvalin.teatalkavsdk.content.InnerProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.ProviderExecSQL;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话号码版本DAO类
 */
public class PhoneVersionDAO{
	private static Uri getTableUri(){
		return PhoneVersionTable.CONTENT_URI;
	}
	/**
	 * 插入联系人的版本信息
	 * @param contentResolver
	 * @param contactVersion
	 */
	public static void insert(ContentResolver contentResolver,String phoneNumber,long contactId,long contactVersion){
		// An empty phone number returns silently. Before the insert, the table is created through
		// CoreContext's resolver when ProviderExecSQL.tableIsExist reports false. The insert does
		// not check for an existing row with the same number.
		if(InnerProvider.local_query()){
			if(!TextUtils.isEmpty(phoneNumber)){
				if(!ProviderExecSQL.tableIsExist(contentResolver,"CREATE TABLE IF NOT EXISTS phone_version (phone_number TEXT,contact_id INT64 ,contact_version INT64);")){
					ProviderExecSQL.execSQL(CoreContext.getInstance().getContext().getContentResolver(), "CREATE TABLE IF NOT EXISTS phone_version (phone_number TEXT,contact_id INT64 ,contact_version INT64);");
				}
	            ContentValues values = createContentValues(phoneNumber, contactId, contactVersion);
	            InnerProvider.insert(getTableUri(), values);
			}
		}else{
			Trace.T("error");
		}
	}

	/**
	 * 根据phoneNumber是删除相应的条目
	 * @param contentResolver
	 * @param phoneNumber
	 */
	public static void delete(ContentResolver contentResolver, String phoneNumber){
		if(InnerProvider.local_query()){
			// String.valueOf turns a null number into the text "null", so no null selection
			// argument is passed.
			InnerProvider.delete(getTableUri(), "phone_number" + "=?", new String[]{String.valueOf(phoneNumber)});
		}else{
			Trace.T("error");
		}
	}

    /**
     * Rewrites all three columns of every row with this phone number and returns true when at
     * least one row changed, so false tells a caller that no such row exists.
     */
    public static boolean update(ContentResolver contentResolver, String phoneNumber, long contactId, long contactVersion) {
        if (InnerProvider.local_query()) {
            ContentValues values = createContentValues(phoneNumber, contactId, contactVersion);
            int updateNumber = InnerProvider.update(getTableUri(), values, "phone_number" + "=?",
                    new String[] { phoneNumber });
            return updateNumber > 0;
        } else {
            Trace.T("error");
            return false;
        }
    }

	private static ContentValues createContentValues(String phoneNumber,long contactId,long contactVersion) {
        ContentValues values = new ContentValues();
        values.put("phone_number",phoneNumber);
        values.put("contact_id",contactId);
        values.put("contact_version", contactVersion);
        return values;
    }

    /**
     * 获取数据库中的所有信息
     * @param cr
     * @return
     */
    public static List<PhoneVersionData> getAll(ContentResolver cr) {
        // Fills in only phone numbers, leaving contact id and version unset, and skips rows with
        // an empty number. Any exception closes the cursor and returns null, so null means failure
        // or local_query() false, while an empty list means no usable rows.
        if (InnerProvider.local_query()) {
            List<PhoneVersionData> res = new ArrayList<PhoneVersionData>();
            final Cursor cursor = InnerProvider.query(getTableUri(), null, null, null, null);
            try {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String phoneNumber = cursor.getString(cursor
                                .getColumnIndex("phone_number"));
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            PhoneVersionData versionInfo = new PhoneVersionData();
                            versionInfo.setPhoneNumber(phoneNumber);
                            res.add(versionInfo);
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                if(cursor != null){
                    cursor.close();
                }
                Trace.T("error");
                return null;
            }

            return res;
        } else {
            Trace.T("error");
            return null;
        }
    }

	 /**
     * 根据联系人ID或电话号码获取PhoneVersion实体
     * @param cr
     * @param phoneNumber
     * @param contactID
     * @param zone
     * @return
     */
    public static PhoneVersionData getSingleEntity(ContentResolver cr, String phoneNumber, long contactID,
            String zone) {
        final StringBuilder where = new StringBuilder();
        String[] selectionArgs = null;
        if (InnerProvider.local_query()) {
            // A positive contact id takes precedence and phoneNumber is ignored. Otherwise the
            // number must be non-empty and is matched either bare or with zone prefixed; e.g.
            // "13812345678" with zone "+86" matches "13812345678" or "+8613812345678".
            if (contactID > 0) {
                where.append("contact_id").append("=?");
                selectionArgs = new String[] { String.valueOf(contactID) };
            } else {
                if (TextUtils.isEmpty(phoneNumber)) {
                    return null;
                }
                where.append("phone_number").append("=?").append(" OR ")
                        .append("phone_number").append("=?");
                selectionArgs = new String[] { phoneNumber, zone + phoneNumber };
            }
            final Cursor cursor = InnerProvider.query(getTableUri(), null, where.toString(),
                    selectionArgs, null);
            PhoneVersionData current = null;
            try {
                if (cursor != null) {
                    // The first row with a non-empty number and a positive contact id is returned,
                    // and rows failing either test are skipped. The finally block closes the
                    // cursor even on that early return.
                    while (cursor.moveToNext()) {
                        String mPhoneNumber = cursor.getString(cursor
                                .getColumnIndex("phone_number"));
                        long mContactID = cursor.getLong(cursor
                                .getColumnIndex("contact_id"));
                        // contact_version is read with getInt and then widened to long.
                        long mContactVersion = cursor.getInt(cursor
                                .getColumnIndex("contact_version"));
                        if (TextUtils.isEmpty(mPhoneNumber) || mContactID <= 0) {
                            continue;
                        }
                        current = new PhoneVersionData();
                        current.setPhoneNumber(mPhoneNumber);
                        current.setContactId(mContactID);
                        current.setContactVersion(mContactVersion);
                        return current;
                    }
                }
            }catch (Exception e){

            }finally {
                if(cursor != null){
                    cursor.close();
                }
            }

            // Reached when no row qualifies, in which case current is still null, or after an
            // exception is caught above.
            return current;
        } else {
            Trace.T("error");
            return null;
        }
    }

}
