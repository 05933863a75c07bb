package com.obvalin.teatalk.task;

import com.dalnetix.util.CinHelper;

/**
 * A job of the persistent task queue (table task_queue): its id, its type (1 fetch favourites,
 * 2 look up user ids) and the request it carries.
 */
public class Task {

    public String taskId;
    public int taskType;
    public byte[] content;

    public Task(int taskType, byte[] content) {
        this(CinHelper.getHexUUID(), taskType, content);
    }

    public Task(String taskId, int taskType, byte[] content) {
        this.taskId = taskId;
        this.taskType = taskType;
        this.content = content;
    }
}
