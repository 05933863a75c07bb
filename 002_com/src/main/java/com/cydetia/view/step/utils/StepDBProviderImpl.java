package com.cydetia.view.step.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.BaseDBDao;
import com.cydetia.view.step.pojo.StepData;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily step counts of the user in the table cydetia_step.
 */
public class StepDBProviderImpl extends BaseDBDao {

    private static final String TABLE = "cydetia_step";

    public StepDBProviderImpl(Context context) {
        super(context);
    }

    private static String uid() {
        String id = DJCacheUtil.readPersonID();
        return id == null ? "" : id;
    }

    /** The rows of the day (createTime) of the data. */
    public List<StepData> find(StepData data) {
        List<StepData> list = new ArrayList<StepData>();
        Cursor c = getReadableDatabase().rawQuery("select * from " + TABLE + " where uid=? and createTime=?",
                new String[]{uid(), data.getCreateTime()});
        try {
            while (c.moveToNext()) {
                StepData d = new StepData();
                d.setStepID(c.getString(c.getColumnIndex("stepID")));
                d.setCreateTime(c.getString(c.getColumnIndex("createTime")));
                d.setStepNumber(c.getString(c.getColumnIndex("stepNumber")));
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void save(StepData data) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid());
        cv.put("createTime", data.getCreateTime());
        cv.put("stepNumber", data.getStepNumber());
        getWritableDatabase().insert(TABLE, null, cv);
    }

    public void update(StepData data) {
        ContentValues cv = new ContentValues();
        cv.put("stepNumber", data.getStepNumber());
        getWritableDatabase().update(TABLE, cv, "stepID=?", new String[]{data.getStepID()});
    }
}
