package com.obvalin.teatalk.task;

import com.android.api.broadcast.DataBroadcast;
import com.obvalin.teatalk.database.dao.TaskQueueDAO;
import com.obvalin.teatalk.utils.Trace;

import java.util.LinkedList;

/**
 * Runs the queued tasks one after the other on its own thread while not paused. A task added for
 * the first time is stored, so it survives a restart; a task that fails goes back to the end of
 * the queue (BaseWorker.handleTask) and is retried.
 */
public class TaskQueue extends Thread {

    private final LinkedList<Task> mTasks = new LinkedList<Task>();
    private boolean mPause;
    private volatile boolean mStopped;

    public TaskQueue(DataBroadcast broadcast) {
        setName("TaskQueue");
        setDaemon(true);
    }

    /** Stores the task and queues it. */
    public void addTask(Task task) {
        addTask(task, true);
    }

    public void addTask(Task task, boolean save) {
        if (task == null) {
            return;
        }
        if (save) {
            TaskQueueDAO.insert(null, task);
        }
        synchronized (this) {
            mTasks.add(task);
            notifyAll();
        }
    }

    public synchronized void setPause(boolean pause) {
        mPause = pause;
        notifyAll();
    }

    /** Forgets the queued tasks (they stay stored). */
    public synchronized void clear() {
        mTasks.clear();
    }

    public synchronized void destory() {
        mStopped = true;
        mTasks.clear();
        notifyAll();
    }

    private synchronized Task next() throws InterruptedException {
        while (!mStopped && (mPause || mTasks.isEmpty())) {
            wait();
        }
        return mStopped ? null : mTasks.removeFirst();
    }

    @Override
    public void run() {
        while (!mStopped) {
            Task task;
            try {
                task = next();
            } catch (InterruptedException e) {
                break;
            }
            if (task == null) {
                break;
            }
            try {
                BaseWorker worker = TaskFactory.getWorker(task);
                worker.handleTask(worker.doWork());
            } catch (Exception e) {
                Trace.F(e);
            }
        }
    }
}
