/*
 * Base for tasks that send one request over the CinClient connection and report the outcome to
 * registered watchers. Request builds a transaction whose callbacks turn replies, send failures
 * and timeouts into state machine events. Entering S_SUC calls each watcher's onSuc with mResult,
 * and entering S_FAILED calls onFailed with null. Tasks merges tasks that share a getToken value,
 * using replaceRepeatTask, cancelForNewTask, fireCurrent and addWatcher(Task) to hand a new task's
 * watchers to a running one. Events run on the Handler that Tasks supplies.
 */
package com.obvalin.simpl.core.tasks;

import android.os.Handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.obvalin.simpl.core.Tools.FSM;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.utils.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Task extends FSM{

    /**
     * Passed to each watcher's onSuc when S_SUC is entered, so it must be set before that
     * transition.
     */
    protected Object mResult;
    /**
     * onSuc and onFailed report the outcome, and onFailed also receives "CANCELED" from onCancel;
     * onProc reports progress, throttled by checkProcTmInterval.
     */
    public interface TaskWatcher{
        void onSuc(Object data);
        void onFailed(Object data);
        void onProc(Object data);
    }
    public static final String S_SUC = "S_SUC";
    public static final String S_FINISHED = "S_FINISHED";
    public static final String S_REQUESTING = "S_REQUESTING";
    public static final String S_EMPTY = "S_EMPTY";
    public static final String S_WAIING_REQ = "S_WAIING_REQ";
    public static final String S_FAILED = "S_FAILED";
    public static final String E_SEND_REQ = "E_SEND_REQ";
    public static final String E_RECV_SUC = "E_RECV_SUC";
    public static final String E_RECV_NOT_OK = "E_RECV_NOT_OK";
    public static final String E_RECV_FAILED = "E_RECV_FAILED";
    public static final String E_RECV_TIMEOUT = "E_RECV_TIMEOUT";
    public static final String E_WAITING_FINISHED = "E_WAITING_FINISHED";
    public static final String E_LOGOFF = "E_LOGOFF";
    public static final String E_FINISH = "E_FINISH";

    /**
     * Watchers are called in registration order, and duplicates are refused by equals. The list
     * may be replaced by another task's list, in which case two tasks share one list.
     */
    private List<TaskWatcher> mWatchers = new ArrayList<TaskWatcher>();

    /**
     * Minimum gap in milliseconds between onProc deliveries; 0 turns throttling off.
     */
    protected long mProcInterval = 400;

    protected long mLastProcTm = 0;

    /**
     * Identity key in Tasks: tasks with equal tokens are treated as the same job.
     */
    protected abstract String getToken();

    /**
     * Only queues E_SEND_REQ on the Handler, so this returns before the request is sent.
     */
    public void start(Object param){
        onEvent(E_SEND_REQ,param);
    }
    public Task(){
        super();
    }
    public Task(Task other){
        super(other);
    }
    /**
     * If true, Tasks drops a running task with the same token and starts the new one; if false,
     * the new task is merged into the old one.
     */
    protected boolean replaceRepeatTask(){
        return false;
    }
    /**
     * If true, addWatcher(Task) adopts the other task's list object instead of copying its
     * entries.
     */
    protected boolean replaceRepeatTaskWatchers(){
        return false;
    }
    @Override
    protected Handler getHandler() {
        return Tasks.INSTANCE.getHandler();
    }
    /**
     * Called by Tasks on the old task after it has been removed to make room for a replacement;
     * does nothing by default.
     */
    protected void cancelForNewTask(){}

    public void addWatcher(TaskWatcher watcher){
        if(mWatchers.contains(watcher)) return;
        mWatchers.add(watcher);
    }
    /**
     * Merges in the watchers of a newer duplicate task, keeping this task's order and appending
     * only the watchers it lacks.
     */
    public void addWatcher(Task task){
        if(replaceRepeatTaskWatchers()){
            this.mWatchers = task.mWatchers;
        }else {
            for(TaskWatcher t : task.mWatchers){
                if(!this.mWatchers.contains(t)) {
                    this.mWatchers.add(t);
                }
            }
        }
    }

    public void onDisconnected() {
        onEvent(E_LOGOFF,null);
    }

    /**
     * Notifies the given task's watchers, which differ from this task's own when fireCurrent
     * replays an outcome for a merged task.
     */
    protected void onWatcherResult(Task task,boolean result,Object data) {
        Iterator<TaskWatcher> it = task.mWatchers.iterator();
        while(it.hasNext()) {
            TaskWatcher l = it.next();
            if(result) {
                l.onSuc(data);
            } else {
                l.onFailed(data);
            }
        }
    }

    /**
     * Returns true and records the time if at least mProcInterval ms have passed. Example with
     * 400: calls at 1000 and 1300 give true and then false, and a call at 1400 gives true.
     * mLastProcTm starts at 0, so the first call passes.
     */
    protected boolean checkProcTmInterval() {
        if(mProcInterval == 0)
            return true;
        long current = System.currentTimeMillis();
        if(current - mLastProcTm >=  mProcInterval) {
            mLastProcTm = current;
            return true;
        }
        return false;
    }

    /**
     * Progress that arrives inside the interval is dropped, not delayed.
     */
    protected void onWatcherProc(Task task,Object data) {
        if(!checkProcTmInterval())
            return;
        Iterator<TaskWatcher> it = task.mWatchers.iterator();
        while(it.hasNext()) {
            TaskWatcher l = it.next();
            l.onProc(data);
        }
    }

    /**
     * Watchers learn the outcome on entry to the state, whatever path led there, including a
     * nextState call made from inside onRecvFailed.
     */
    @Override
    protected void onStateChanged(String old, String current) {
        super.onStateChanged(old, current);
        fireState(this,current);
    }
    /**
     * Only S_SUC and S_FAILED notify watchers; every other state, including S_FINISHED, is silent.
     */
    private void fireState(Task task,String state){
        if(state.equals(S_SUC)) {
            onWatcherResult(task,true,mResult);
        } else if(state.equals(S_FAILED)) {
            onWatcherResult(task,false,null);
        }
    }

    @Override
    protected Object getHost() {
        return this;
    }

    /**
     * S_SUC, S_FAILED and S_FINISHED count as final, and Tasks stops adding watchers to a task
     * once it is in one of them.
     */
    public boolean isFinal(){
        String finalStates[] = new String[3];
        finalStates[0] = S_SUC;
        finalStates[1] = S_FAILED;
        finalStates[2] = S_FINISHED;

        String current = getCurrent();
        for(String s : finalStates) {
            if(s.equals(current))
                return true;
        }
        return false;
    }
    /**
     * Replays this task's outcome to another task's watchers if this task is already in S_SUC or
     * S_FAILED; in any other state nothing is sent.
     */
    public void fireCurrent(Task withwatchers){
        fireState(withwatchers,getCurrent());
    }
    /**
     * Fails each watcher with "CANCELED" directly, not through a state, then empties the list so
     * that later outcomes reach no one.
     */
    protected void onCancel(){
        for(TaskWatcher w : mWatchers){
            w.onFailed("CANCELED");
        }
        mWatchers.clear();
    }
    /**
     * With no client or no connection, E_RECV_FAILED is raised at once, which SingleTask treats as
     * a retryable failure. The message must be a CinRequest, or the cast throws.
     */
    protected void Request(CinMessage request) {
        CinClient client = CoreContext.getInstance().mCinClient;
        if(client == null || !client.isConnected()){
            Trace.T("error " + (client == null ? "null" : "unconnect"));
            onEvent(E_RECV_FAILED,null);
            return;
        }
        Trace.T(request.getMethod());
        CinRequest r = (CinRequest)request;
        // Each callback goes through onEvent, so handling happens on the Tasks Handler whatever
        // thread the client calls from.
        client.createTransaction(r,new CinTransactionEvent() {
            @Override
            public void onResponseReceived(CinTransaction trans) {
                // A response whose code matches 128 raises E_RECV_SUC and any other code raises
                // E_RECV_NOT_OK; the transaction travels as the event parameter so that onRecvSuc
                // can read it.
                boolean isOK = trans.response().isResponseCode((byte) 128);
                onEvent(isOK ? E_RECV_SUC : E_RECV_NOT_OK,trans);
            }

            @Override
            public void onSendFailed(CinTransaction trans) {
                onEvent(E_RECV_FAILED,trans);
            }

            @Override
            public void onTimeout(CinTransaction trans) {
                onEvent(E_RECV_TIMEOUT,trans);
            }
        }).sendRequest();
    }
    /**
     * Returns 0 when the header is absent, so a missing header and a stored 0 look the same.
     */
    public long getLong(CinMessage msg,byte name){
        return msg.containsHeader(name) ?
                msg.getHeader(name).getInt64() : 0;
    }

    /**
     * Returns null when the header is absent.
     */
    public String getString(CinMessage msg,byte name) {
        return msg.containsHeader(name) ?
                msg.getHeader(name).getString(): null;
    }

}
