/*
 * A DAO built on the base database helper; its constructor sets the table name to the strange
 * contact table.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.view.other.db.BaseDBDao;

public class StrangeContactDao extends BaseDBDao {

    /** 表名 */
    private String mTableName = "";

    public StrangeContactDao(Context context) {
        super(context);
        mTableName = "cydetia_strange_contact";
    }

}
