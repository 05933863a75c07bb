/*
 * Request task with bounded retries, driven by the table built in initStates. start raises
 * E_SEND_REQ, whose onRequest keeps the parameter and calls the subclass's sendRequest. A reply
 * then leads to S_SUC or S_FAILED, while a send failure or timeout leads to S_WAIING_REQ, which
 * waits and resends the same parameter. Every state except S_FINISHED accepts E_LOGOFF, and
 * reaching S_FINISHED removes the task from Tasks.
 */
package com.obvalin.simpl.core.tasks;

import com.dalnetix.cintransaction.CinTransaction;
import com.obvalin.teatalk.utils.Trace;

public abstract class SingleTask extends Task {

    /**
     * Remaining attempts; assigned during field initialisation, after the FSM constructor has
     * already run initStates.
     */
    protected int mMaxRepTimes = initMaxRepTimes();

    /**
     * Kept so that each retry resends exactly the first request's parameter; cleared on reaching
     * success or failure.
     */
    protected Object mReqParam;

    @Override
    protected void initStates() {
        STATE empty = addState(S_EMPTY, null, null);
        addEvent(empty, E_SEND_REQ, "onRequest", S_REQUESTING);
        addEvent(empty, E_LOGOFF,null,S_FINISHED);

        STATE reqing = addState(S_REQUESTING, null, null);
        addEvent(reqing, E_RECV_SUC, "onRecvSuc", S_SUC);
        // No next state here: onRecvFailed itself chooses between retrying and failing.
        addEvent(reqing, E_RECV_FAILED, "onRecvFailed", null);
        // A reply that is not OK fails at once, with no retry; onRecvNotOK does nothing by
        // default.
        addEvent(reqing, E_RECV_NOT_OK, "onRecvNotOK", S_FAILED);
        addEvent(reqing, E_RECV_TIMEOUT, "onRecvFailed", null);
        addEvent(reqing, E_LOGOFF,null,S_FINISHED);

        STATE suc = addState(S_SUC, "onStateSuc", null);
        addEvent(suc, E_LOGOFF,null,S_FINISHED);

        STATE failed = addState(S_FAILED, "onStateFailed", null);
        addEvent(failed, E_LOGOFF,null,S_FINISHED);

        addState(S_FINISHED, "onStateFinished", null);

        STATE waiting = addState(S_WAIING_REQ, "onStateWaiting", null);
        addEvent(waiting,E_WAITING_FINISHED,"onWaitingFinished",S_REQUESTING);
        addEvent(waiting,E_LOGOFF,null,S_FINISHED);
        // Entering S_EMPTY sets the starting state, and onStateChanged fires with a null old
        // state.
        nextState(S_EMPTY);
    }

    public void onRequest(Object param) {
        mReqParam = param;
        sendRequest(param);
    }
    
    protected abstract void sendRequest(Object param);

    protected abstract void onResponseRecv(CinTransaction trans);
    
    public void onRecvSuc(Object param) {
        onResponseRecv((CinTransaction)param);
    }
    public void onRecvNotOK(Object param){
    }
    /**
     * Counts attempts down. With the default of 4, the first three failures go to S_WAIING_REQ and
     * the fourth goes to S_FAILED. Because the decrement comes first, a limit of 1 or less fails
     * on the first failure.
     */
    public void onRecvFailed(Object param) {
        if(--mMaxRepTimes <=0 ) {
            nextState(S_FAILED);
        } else {
            nextState(S_WAIING_REQ);
        }
    }
    public void onStateSuc(Object param) {
        mReqParam = null;
    }
    public void onStateFailed(Object param) {
        mReqParam = null;
    }
    public void onStateFinished(Object param) {
        Tasks.INSTANCE.onTaskFinished(this);
    }
    /**
     * The delayed check re-raises E_WAITING_FINISHED only if the task is still in S_WAIING_REQ
     * when the delay ends, so a logoff during the wait drops the retry.
     */
    public void onStateWaiting(Object param) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getCurrent()==S_WAIING_REQ){
                    Trace.T("E_WAITING_FINISHED state =" + getCurrent());
                    onEvent(E_WAITING_FINISHED,null);
                }else{
                    Trace.T("E_WAITING_FINISHED state =" + getCurrent());
                }
            }
        },getWaitingTime());

    }
    /**
     * Delay in milliseconds before each retry.
     */
    protected int getWaitingTime() {
        return 1000;
    }


    public void onWaitingFinished(Object param) {
        sendRequest(mReqParam);
    }
    /**
     * Total sending attempts, counting the first. It is called during field initialisation, so an
     * override runs before the subclass's own fields are set.
     */
    protected int initMaxRepTimes(){
        return 4;
    }
    public SingleTask(){
        super();
    }
    /**
     * Shares the other task's state table through FSM's copy constructor. No state is entered, so
     * events are dropped until nextState is called.
     */
    public SingleTask(SingleTask other){
        super(other);
    }


}
