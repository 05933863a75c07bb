/*
 * Shares one encrypted database connection across the process, opened with a password derived from
 * a device identifier. openDB lazily builds the singleton, which loads the SQLCipher libraries,
 * and opens the writable database with the key from getKey. DBOpenCloseHelper adds reference
 * counting under a lock, so the shared connection is closed only on the last holder's closeDB. The
 * instance, connection and count are all static.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;

public class JHDBManager {
	public static final String deviceIdKey = "DEVICEID";
	private JHDBHelper jhdbHelper;
	private Context mContext;
	private static JHDBManager mInstance;
	private static SQLiteDatabase db;

	/**
	 * Db helper holder count
	 */
	private static int dbHolderCount;
	/**
	 * Guards db and dbHolderCount only inside DBOpenCloseHelper; the static openDB and closeDB do
	 * not take it.
	 */
	private static final Object lock = new Object();

	private JHDBManager(Context context) {
		// SQLCipher needs its native libraries loaded before any database is opened.
		SQLiteDatabase.loadLibs(context,context.getFilesDir());
		mContext = context.getApplicationContext();
		jhdbHelper = new JHDBHelper(mContext);
	}

	/**
	 * 打开数据库，默认获得写权限数据库
	 * @param context
	 * @return
	 */
	public static SQLiteDatabase openDB(Context context){
		if(mInstance == null){
			mInstance = new JHDBManager(context);
		}
		// Any exception is rethrown as a RuntimeException, so the loop ends either with db set or
		// by throwing.
		while(db == null){
			try {
				db = mInstance.jhdbHelper.getWritableDatabase(getKey(mInstance.mContext));
			}catch (Exception e){
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return db;
	}

	/**
	 * 关闭数据库
	 */
	public static void closeDB(){
		// Closes the connection regardless of how many holders DBOpenCloseHelper has counted.
		if(db != null && db.isOpen()){
			db.close();
			db = null;
		}
	}
	
	/**
	 * 获得数据库密码
	 * @param context
	 * @return
	 */
	private static String getKey(Context context){
		// The ID saved on first use is reused later, so the derived key stays the same between
		// runs.
		String deviceId = PreferenceUtils.getPrefString(context
				, deviceIdKey, "");
		if (TextUtils.isEmpty(deviceId)) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Padding and taking the last 15 characters normalize the length. An 18-character ID
			// "123456789012345678" gives "456789012345678", and "1234567890" gives
			// "000001234567890".
			deviceId = "000000000000000" + tm.getDeviceId();
			deviceId = deviceId.length() > 15 ? deviceId.substring(deviceId
					.length() - 15) : deviceId;
			deviceId = deviceId.toUpperCase();
			PreferenceUtils.setPrefString(context, deviceIdKey,
					deviceId);
		}
		String key;
		

		try {
			// The key is the hex text of the MD5 digest of the ID; if MD5 is unavailable, the ID's
			// own bytes are hex-encoded instead.
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			messageDigest.update(deviceId.getBytes());
			key = HandleData.bytesToHexString1(messageDigest
					.digest());
		} catch (NoSuchAlgorithmException e) {
			key = HandleData.bytesToHexString1(deviceId
					.getBytes());
		}

		return key;
	}

	
	public static class DBOpenCloseHelper {

		public SQLiteDatabase openDB(Context context){

			synchronized (lock) {
				if (db == null) {
					JHDBManager.openDB(context);
				}
				// Each open adds one holder, even when the connection already exists.
				dbHolderCount++;
				return db;
			}
		}

		public void closeDB(){
			synchronized (lock){
				--dbHolderCount;
				// Clamping keeps surplus closeDB calls from driving the count negative.
				if(dbHolderCount < 0){
					dbHolderCount = 0;
				}
				if(dbHolderCount == 0){
					if(db != null){
						try {
							
							db.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						finally{
							
							// db is cleared even if close throws, so the next openDB reopens the
							// database.
							db = null;
						}
					}
				}
			}
		}
	}

}
