/*
 * Gives static entry points to the app's database providers, chosen by URI authority. Writes
 * always go to the BaseProvider that CoreContext holds for the URI's encoded authority; when there
 * is none they return 0 or null, or do nothing. Reads choose a route. They use that in-process
 * provider when running as the service or for any authority other than the user database.
 * Otherwise they use the user provider from RCSAppContext, or the system ContentResolver when that
 * provider is not set.
 */
package com.obvalin.teatalkavsdk.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalkavsdk.SDKApp;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.BaseProvider;
import com.obvalin.teatalkavsdk.guagua.database.provider.sqlcipher.DBUserProvider;

import java.util.List;

import net.sqlcipher.database.SQLiteStatement;

public class InnerProvider {
	/**
	 * Callback passed, together with the SQL, to the provider's fastInsert to bind values onto the
	 * SQLCipher statement.
	 */
	public interface IFastInsert {
		public void onBind(SQLiteStatement statement);
	}

	public static Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// local_query() is checked first, so in the service process the authority is never
		// compared.
		if (local_query() || !uri.getAuthority().equals(
				DBUserProvider.getContentProviderAuthority(RCSAppContext
						.getInstance().getContext()))) {
			BaseProvider provider = getProvider(uri);
			if (provider != null)
				return provider.query(uri, projection, selection,
						selectionArgs, sortOrder);
			else
				return null;
		} else {
			if (RCSAppContext.getInstance().getUserProvider() == null) {
				return RCSAppContext.getInstance().getResolver()
						.query(uri, projection, selection, selectionArgs, sortOrder);
			}
			return RCSAppContext.getInstance().getUserProvider().
					query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	public static int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			return provider.update(uri, values, where, selectionArgs);
		else
			return 0;
	}

	public static Uri insert(Uri uri, ContentValues values) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			return provider.insert(uri, values);
		else
			return null;
	}

	/**
	 * Hands the whole list to the provider's insert and reports no count, unlike the array form
	 * below.
	 */
	public static void bulkInsert(Uri uri, List<ContentValues> values) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			provider.insert(uri, values);
	}

	public static int delete(Uri uri, String where, String[] selectionArgs) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			return provider.delete(uri, where, selectionArgs);
		else
			return 0;
	}

	public static void execSQL(Uri uri, String sql) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			provider.execSQL(sql);
	}

	public static void fastInsert(Uri uri, String sql, IFastInsert bind) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			provider.fastInsert(sql, bind);
	}

	public static int bulkInsert(Uri uri, ContentValues[] values) {
		BaseProvider provider = getProvider(uri);
		if (provider != null)
			return provider.bulkInsert(uri, values);
		else
			return 0;
	}

	public static Cursor rawQuery(Uri uri, String sql) {
		if (local_query() || !uri.getAuthority().equals(
				DBUserProvider.getContentProviderAuthority(RCSAppContext
						.getInstance().getContext()))) {
			BaseProvider provider = getProvider(uri);
			if (provider != null)
				return provider.rawQuery(sql);
			else
				return null;
		} else {
			// Through the resolver, the SQL travels in the selection argument, with the literal
			// "rawQuery" in the sort-order slot and no projection.
			if (RCSAppContext.getInstance().getUserProvider() == null) {
				return RCSAppContext.getInstance().getResolver()
						.query(uri, null, sql, null, "rawQuery");
			}
			return RCSAppContext.getInstance().getUserProvider().rawQuery(sql);
		}
	}

	/**
	 * Returns null when CoreContext has no instance, which every caller here treats as having no
	 * provider.
	 */
	private static BaseProvider getProvider(Uri uri) {
		CoreContext provider = CoreContext.getInstance();
		if (provider == null)
			return null;
		else
			return provider.getProver(uri.getEncodedAuthority());
	}

	public static boolean local_query(){
		return SDKApp.app().is_service();
	}
}
