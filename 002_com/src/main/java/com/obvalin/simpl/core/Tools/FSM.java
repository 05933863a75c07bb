/*
 * String-keyed state machine whose actions are public methods on a host object, found by name
 * through reflection. Subclasses build the states and each state's events in initStates, which the
 * constructor calls, and they supply the host and a Handler. onEvent posts each event to that
 * Handler. The event's method runs first, and then nextState destroys the old state, creates the
 * new one and reports the change. mStates is the table and mCurrent the one active state.
 */
package com.obvalin.simpl.core.Tools;

import android.os.Handler;
import android.text.TextUtils;

import com.obvalin.teatalk.utils.Trace;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public abstract class FSM {
    /**
     * Transition record: mMethod names the host method called with the event's parameter, and
     * mNext names the state entered afterwards. Either may be null, and a null value skips that
     * step.
     */
    public static class EVENT {
        String mName;
        String mNext;
        String mMethod;
    }

    /**
     * mOnCreate and mOnDestroy name host methods run on entering and leaving the state; mEvents
     * maps event names to the transitions allowed from it.
     */
    public static class STATE {
        String mName;
        String mOnCreate;
        String mOnDestroy;
        Map<String, EVENT> mEvents = new HashMap<String, EVENT>();
    }

    Map<String, STATE> mStates = new HashMap<String, STATE>();
    /**
     * Null until the first successful nextState call; onEventImpl drops every event while it is
     * null.
     */
    STATE mCurrent;

    protected abstract void initStates();

    /**
     * initStates runs here, before any subclass field initialisers have run, so it must not rely
     * on fields declared in subclasses.
     */
    public FSM(){
        initStates();
    }
    /**
     * Unknown names are logged and ignored, and re-entering the current state does nothing.
     * Otherwise the old state's destroy method receives the new name, the new state's create
     * method receives the old name, and onStateChanged fires last. For example, going from A to B
     * calls A's destroy with "B" and then B's create with "A".
     */
    protected void nextState(String name){
        if(name == null)
            return;
        STATE current = mStates.get(name);
        if (current == null) {
            Trace.T("error "  + name);
            return;
        }
        String currentName = mCurrent == null ? null : mCurrent.mName;
        if(!TextUtils.isEmpty(currentName) && currentName.equals(name)) {
            return;
        }
        if(mCurrent!=null) {
            invokeMethod(mCurrent.mOnDestroy, name);
        }
        // mCurrent is switched before the create method runs, so a create method that calls
        // nextState itself starts from the new state.
        mCurrent = current;
        invokeMethod(current.mOnCreate, currentName);
        onStateChanged(currentName, name);
    }
    /**
     * Queues the event instead of running it, so events are handled one at a time on the Handler's
     * thread, even when raised from other threads or from inside a handler.
     */
    protected void onEvent(final String name, final Object param){
        Trace.T(name);
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onEventImpl(name,param);
                }
            });
    }
    /**
     * The event must be defined on the state that is current when the event is handled, not when
     * it was posted; otherwise it is logged and dropped.
     */
    private void onEventImpl(String name, Object param) {
        if(mCurrent == null) {
            Trace.T("state not inited");
            return;
        }
        if(TextUtils.isEmpty(name) ){
            Trace.T("error param");
            return;
        }
        Trace.T(name);
        STATE current = mCurrent;
        EVENT event = current.mEvents.get(name);
        if(event == null) {
            Trace.T(current.mName + "-->" + "EVENT not exist: " + name);
            return;
        }
        // The method runs before the transition; if it calls nextState itself and event.mNext is
        // null, that call decides the next state.
        invokeMethod(event.mMethod, param);
        nextState(event.mNext);
    }
    /**
     * The default only logs the change, printing "null" as the old state on the first transition.
     */
    protected void onStateChanged(String old, String current){
        Trace.T((old == null? "null" : old) + "-->" + current);
    }

    protected abstract Handler getHandler();

    /**
     * Registering a name twice replaces the earlier state together with all its events.
     */
    protected STATE addState(String name,String oncreate,String ondestory){
        STATE state = new STATE();
        state.mName = name;
        state.mOnCreate = oncreate;
        state.mOnDestroy = ondestory;
        mStates.put(name,state);
        return state;
    }
    /**
     * Events for a state that has not been added yet are logged and dropped, so states must be
     * added first.
     */
    protected void addEvent(String state,String event,String method,String next){
        STATE old = mStates.get(state);
        if(old == null){
            Trace.T(" STATE " + state + " not exist");
            return;
        }
        addEvent(old,event,method,next);
    }
    /**
     * A second event with the same name on one state overwrites the first.
     */
    protected void addEvent(STATE state,String event,String method,String next){
        EVENT e = new EVENT();
        e.mName = event;
        e.mMethod = method;
        e.mNext = next;
        state.mEvents.put(event,e);
    }
    protected abstract Object getHost();
    // Calls the host's public method with this name, taking a single Object argument
    private void invokeMethod(String name,Object param) {
        if(TextUtils.isEmpty(name))
            return;
        // getMethod finds only public methods with exactly one Object parameter. Any failure, such
        // as a mistyped name or an exception thrown inside the method, is only printed, and the
        // transition still goes ahead.
        try {
            Object host = getHost();
            Method method = host.getClass().getMethod(name, Object.class);
            method.invoke(host, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares, rather than copies, the other machine's state table, so states and events added
     * later to either one are seen by both. initStates is not called and mCurrent starts null.
     */
    public FSM(FSM other){
        mStates = other.mStates;
    }
    /**
     * Returns an empty string, not null, before any state has been entered.
     */
    protected String getCurrent(){
        STATE state = mCurrent;
        return state == null ? "" : state.mName;
    }
}
