/*
 * Process-wide registry of running tasks keyed by token, holding at most one task per token.
 * addTask either starts the new task, replaces the running one or merges into it, as checkExist
 * decides. A task leaves the map through onTaskFinished, which SingleTask calls on reaching
 * S_FINISHED.
 */
package com.obvalin.simpl.core.tasks;

import android.os.Handler;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum Tasks {
    INSTANCE;
    private Map<String,Task> mTasks = new HashMap<String, Task>();

    /**
     * The watcher is attached before the duplicate check so that a merge can copy it to the
     * running task; a merged new task is never started.
     */
    public void addTask(Task newTask, Object param, Task.TaskWatcher watcher) {
        Trace.T(newTask.getToken());
        if(watcher!=null)
            newTask.addWatcher(watcher);
        if(checkExist(newTask))
            return;
        putTask(newTask);
        newTask.start(param);
    }
   /**
    * Only queues E_LOGOFF on each task, so any removal through onTaskFinished happens later on the
    * Handler and does not disturb this iteration.
    */
   public synchronized void disConnected(){
       Iterator<Map.Entry<String, Task>> it = mTasks.entrySet().iterator();
       while(it.hasNext()){
           Task t = it.next().getValue();
           t.onDisconnected();
       }
   }
    private synchronized void putTask(Task task){
        Trace.T(task.getToken() + " " + mTasks.size());
        mTasks.put(task.getToken(),task);
    }
    /**
     * Removes the entry under the task's token, whichever task object that entry holds.
     */
    public synchronized void onTaskFinished(Task task){
        mTasks.remove(task.getToken());
        Trace.T(task.getToken() + " " + mTasks.size());
    }
    private synchronized Task getTask(String token){
        return mTasks.get(token);
    }

    /**
     * The same Handler that every task posts its events to.
     */
    public Handler getHandler() {
        return CoreContext.getInstance().mHandler;
    }
    // Returns true when a running task with the same token takes over the new one's watchers
    private boolean checkExist(Task newTask) {
        Task oldTask = getTask(newTask.getToken());
        if(oldTask == null){
            Trace.T(newTask.getToken() + " false");
            return false;
        }else if(oldTask.replaceRepeatTask()){
            onTaskFinished(oldTask);
            oldTask.cancelForNewTask();
            Trace.T(newTask.getToken() + " cancel");
            return false;
        }else{
            // Merge: the new task's watchers first receive the old task's outcome if it has one,
            // and they join the old task only while it can still finish.
            oldTask.fireCurrent(newTask);
            if(!oldTask.isFinal())
                oldTask.addWatcher(newTask);
            Trace.T(newTask.getToken() + " combine");
            return true;
        }
    }
}
