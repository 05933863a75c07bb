package com.obvalin.teatalk.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Table and where clause of a provider URI: content://authority/table, or
 * content://authority/table/id which selects the row _id = id (no extra where allowed then).
 */
public class SqlArguments {

    public final String table;
    public final String where;
    public final String[] args;

    public SqlArguments(Uri url, String where, String[] args) {
        if (url.getPathSegments().size() == 1) {
            this.table = url.getPathSegments().get(0);
            this.where = where;
            this.args = args;
        } else if (url.getPathSegments().size() != 2) {
            throw new IllegalArgumentException("Invalid URI: " + url);
        } else if (!TextUtils.isEmpty(where)) {
            throw new UnsupportedOperationException("WHERE clause not supported: " + url);
        } else {
            this.table = url.getPathSegments().get(0);
            this.where = "_id=?";
            this.args = new String[]{url.getPathSegments().get(1)};
        }
    }

    public SqlArguments(Uri url) {
        if (url.getPathSegments().size() == 1) {
            table = url.getPathSegments().get(0);
            where = null;
            args = null;
        } else {
            throw new IllegalArgumentException("Invalid URI: " + url);
        }
    }
}
