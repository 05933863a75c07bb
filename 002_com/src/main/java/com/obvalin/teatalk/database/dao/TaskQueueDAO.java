package com.obvalin.teatalk.database.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obvalin.teatalk.task.Task;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.util.ArrayList;
import java.util.List;

/** Stored tasks of the task queue (table task_queue: task_id, task_type, task_content). */
public class TaskQueueDAO {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.obvalin.teatalkavsdk.guagua.user/task_queue?notify=true");

    public static void insert(ContentResolver resolver, Task task) {
        ContentValues cv = new ContentValues();
        cv.put("task_id", task.taskId);
        cv.put("task_type", task.taskType);
        cv.put("task_content", task.content);
        InnerProvider.insert(CONTENT_URI, cv);
    }

    public static void delete(ContentResolver resolver, String taskId) {
        InnerProvider.delete(CONTENT_URI, "task_id=?", new String[]{taskId});
    }

    public static List<Task> queryAll(ContentResolver resolver) {
        List<Task> list = new ArrayList<Task>();
        Cursor c = InnerProvider.query(CONTENT_URI, null, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(new Task(c.getString(c.getColumnIndex("task_id")), c.getInt(c.getColumnIndex("task_type")),
                            c.getBlob(c.getColumnIndex("task_content"))));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }
}
