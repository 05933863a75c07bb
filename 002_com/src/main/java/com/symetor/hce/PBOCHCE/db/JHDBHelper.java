/*
 * Creates and upgrades a SQLCipher database, stepping it from version to version with SQL scripts
 * from the app's assets and inserting key rows into the NetWork table by KEY_NAME. On a fresh
 * install, onCreate runs init.sql and then every step script up to DB_VERSION, followed by the row
 * inserts. On an upgrade, onUpgrade runs only the step scripts between the old and new versions,
 * plus the matching inserts. The scripts must create the NetWork table before the insert methods
 * run.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class JHDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "hbjh.db";
	/**
	 * Drives both script loops: raising it to 6 makes them open init5_6.sql. If that asset is
	 * absent, the IOException is printed and the step is skipped.
	 */
	public static final int DB_VERSION = 5;
	/**
	 * Kept for asset access in onCreate and onUpgrade, which receive no Context.
	 */
	private Context mContext;

	/**
	 * 执行sql文件中的sql语句
	 * 
	 * @param context
	 * @param db
	 *            SQLiteDatabase数据库
	 * @param name
	 */
	public static final void excuteSqlFromAssets(Context context,
			SQLiteDatabase db, String name) {
		BufferedReader bf = null;
		try {

			InputStream inputStream = context.getAssets().open(name);
			bf = new BufferedReader(new InputStreamReader(
					inputStream));
			String line;
			StringBuilder stringBuilder = new StringBuilder();

			while ((line = bf.readLine()) != null) {
				// Lines are joined with no separator, so script text must not depend on line
				// breaks; "a" followed by "b" on the next line becomes "ab".
				stringBuilder.append(line);
			}

			// Every ';' splits the text, and each piece runs in order.
			String[] sqls = stringBuilder.toString().split(";");
			for (String sql : sqls) {
				// Only IOException is caught, so an exception from execSQL propagates out of this
				// method.
				db.execSQL(sql);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					// Closing the reader also closes the underlying asset stream.
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public JHDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * Adds the '3DES' row, with key and vector bound as byte arrays from the platform default
	 * charset. Only onCreate calls this.
	 */
	private void version0_1(SQLiteDatabase db) {
		Object[] bindArgs = new Object[] { "DES3_KEY_PLACEHOLDER_024".getBytes(),
				"12341234".getBytes() };
		db.execSQL(
				"insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('3DES',?,?)",
				bindArgs);
	}

	/**
	 * Adds the 'UNIONPAY_3DES' and 'UPDATEKEY_3DES' rows. It runs on create, and on any upgrade
	 * that crosses from below 2 to 2 or higher.
	 */
	private void version1_2(SQLiteDatabase db) {
		Object[] bindArgs = new Object[] {
				"UNIONPAY_3DES_KEY_PLACEHOLDER_32".getBytes(),
				"00000000".getBytes() };
		db.execSQL(
				"insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UNIONPAY_3DES',?,?)",
				bindArgs);
		// 用于更新密钥 版本号2，将密钥分离
		Object[] bindArgs1 = new Object[] { "DES3_KEY_PLACEHOLDER_024".getBytes(),
				"00000000".getBytes() };
		db.execSQL(
				"insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UPDATEKEY_3DES',?,?)",
				bindArgs1);
	}

	/**
	 * Adds the 'UNIONPAY_CERT' row and then rewrites the key and vector of the 'UNIONPAY_3DES'
	 * row. Those updates change nothing unless version1_2 inserted that row earlier.
	 */
	private void version4_5(SQLiteDatabase db) {
		// 添加证书密钥
		String rootCacrt = "YXM6zZx1wEs7vRkggdnAs44PnYVbIGMUxz874VRmChHpWLpmZHbo30v5KR5W1reGK5iewtlNsusXrf5pFWhfS/RJlXzVLqe0NyHDWEl7ymjIh9Py5TAsW8ax501n3yCicviiKTctMU/DWQeSa91y5duWgATp8KTVxfo/U6J/ijrBFrhAwOjEJg5fcsOXI/gljjLunWSIMsjjYVINC/KHptGci+V9UuuzmWmTh+hZ9UNDFS4yYOXZTOzEIvF5PrFVFEw/6CnARDlLaLJnVR1bdiBw+Ns8nxEiDLcEqa5aopJKYeR0Fn+ecvzQ0+1NxZHsai8buBmNZAilbTYdUR2BTTCAdZZ5f9ofqRfAMMVxj4rLsFB3/VKNnI6vfOi9H328fBwPAJ68m+J+V13oV3RECHV811aJoXtHfk0uUtpWOdPRT9mS1MXHoFg84W43AGj+uWjXtVvlI/dBFRKs2+z/N2BmQ+WxarAygdruVZCx1yVCUz5Gx8j8qldSpMQ5ok9eQoHS34ZEoe85TPMnf7LWnus6Q2OcWiC7nZ2M7TLJTOLkCjM5U7KxP4rwQPeaIUGkvM/hlO9MwMgm0OKB2gOLbhkTwXA/YfDqsL9YelzKFXx+pBXgnE5WaBj/TVNX6gGP0YaINrUPPQB3tGQy/gZ7iQsUTNdWM+AvkNXP5jIZa5qNk3GhFOgbA0vLIYhI2GMnWfTEyj2Z/bgomqOr2EYRiqTd/DcuknJQUhhejnTICXOl/1rCDLtTnBdPBslNpTXKntP+jOb+1DoCtr3QwuSdAEXq/sufxSh91IOY9qvXVbPnKE69kr3QVdykNL158phfdawQLSWYv5d4cPNe1rsfbz1psyVqGWiVZTglzwmJwO2O6H3GUgq/QTkfgV14l872SWjjNqB3lgZn+riJHw2Z0gGC4ZbLhZAEfaF0ZSOYEAY9Ut9Wa1ts4oOIvAONI26HH2GE/eCvbAxIAqTyUlPoj0wiRWDzS4RID+cSu3xzqFmNp8CeQh4E0GJ1Mz8HIVVabLsNC+dmOR6xjXNvlKQPodHB1XcaEwfTeesDLAl+7QrLVvJyuX573m2JMAL009TAgYDdPiBZtpFrENLDSrdiv1rUU1P9nOG7d0fAZioAyYHpjSgXW+tEOshLmCC7fA150Q5mF8XE9e8VKtjn/NCaYWqhnugm7ox6HIUd2Qan/8IqhKfvAQttiKg2m0qjxJ45urQIEWgSEp25c6PRDok590qu8h6+RlZaTuYTM4rH7Z9COEjfGMAN/kZVg7FtGwkN/bkfxShwG9usFiR71IQhv/vxuw801pFsB2S0ds+Sh/LYvcdvdPnXzpurmuNfhCU7oVnGjNH0wNuIFszaUo2t7LroPJXIVupLUE0c09SxQlTaxWnDEqYLA4Vv5pjoObXsGM1nwxftpaz2JvkeoCBI2UC8m3EcW2kUmL6TnIV9OwF4ILcwoyHUpJA/x+93UNCw9Y4NwIMAhRrpBDDxV5y+xC0UMbDcFJggbqtA8rb31AqgFBXdVmYNN6GU70RliZBYmFkyoePx9sWRYsKuZZgnYAsTD68XwKbv4U5e4CvCts38SPYaKaPnIem90HQDMYPR1fUUpWCsdSv/2f9Xd3/ozVmhfOclZVKEAoCec7SlGF+4USmlC+sczQcMrC+dL3YREvVpG3OSHCb/S563MhpRaRyggGZG8u+c9An5EcoVVsDLuUU1Rtoqt03rzN2qdfaQztNx2E1kwCZrWJVQpWetsqaugd8nZUWaw9qnhl+KekAf4R1ZdtAsrG8JSFG7y8zhiuEinSmIshSVLsCb9ORNx3g6S0rRpKWnNfE4NyUByw7pw2GtxMmJeQ+irmUxNjZLGLHOrP1x8zTUkf8gMKoPHcNK2zoI7E3nwR7cNbnvrxYquwytqZ0/bcaECue1u7fvMPa/qciS/4d1kDLCuE8b1rooyrxhruYHqR1AJtKhZ6fgfjMWWedOPt329mGFh6MD";
		// The null is bound as SQL NULL, so this row has no vector.
		Object[] bindArgs2 = new Object[] { rootCacrt.getBytes(),
				null };
		db.execSQL(
				"insert into NetWork (KEY_NAME,NetWrokDESKEY,VECTOR) values ('UNIONPAY_CERT',?,?)",
				bindArgs2);
		// Unlike the inserts, these updates store text literals rather than bound byte arrays.
		db.execSQL("update NetWork set NetWrokDESKEY='61cNrfWDThdqyUWQ20T0E1IPgInX3ArqNwT34oo0WfEldg+m9BKiFg==' where KEY_NAME='UNIONPAY_3DES'");
		db.execSQL("update NetWork set VECTOR='5ADEFD7DC82C27F5' where KEY_NAME='UNIONPAY_3DES'");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		JHDBHelper.excuteSqlFromAssets(mContext, db, "init.sql");
		// With DB_VERSION 5, i runs from 1 to 4, so init1_2.sql through init4_5.sql run after
		// init.sql.
		for (int i = 1; i < DB_VERSION; i++) {
			JHDBHelper.excuteSqlFromAssets(mContext, db,
					String.format("init%d_%d.sql", i, i + 1));
		}
		// The inserts come after every script, so they see the final schema.
		version0_1(db);
		version1_2(db);
		version4_5(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: oldVersion 3 with newVersion 5 runs init3_4.sql and then init4_5.sql.
		for (int i = oldVersion; i < newVersion; i++) {
			JHDBHelper.excuteSqlFromAssets(mContext, db,
					String.format("init%d_%d.sql", i, i + 1));
		}
		if (oldVersion < 2 && newVersion >= 2) {
			version1_2(db);
		}

		// Only newVersion is checked: an upgrade from 2 to 5 runs this, and so would a later one
		// from 5 to 6.
		if (newVersion >= 5) {
			version4_5(db);
		}
	}

}
