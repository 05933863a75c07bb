package com.obvalin.cakecalllib.stateMachine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A hierarchical state machine run on its own thread. States are added with an optional parent;
 * a message goes to the current state, then up its parents until one handles it. transitionTo
 * takes effect after the current message: the states left are exited (innermost first) and the
 * states entered are entered (outermost first), then deferred messages are put back at the front
 * of the queue.
 */
public class StateMachine {

    private static final int MSG_START = -1;

    private final String mName;
    private final HandlerThread mThread;
    private final SmHandler mHandler;
    private final HashMap<State, State> mParents = new HashMap<State, State>();
    private final List<Message> mDeferred = new ArrayList<Message>();
    private State mInitialState;
    private State mCurrent;
    private IState mDestination;

    protected StateMachine(String name) {
        mName = name;
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new SmHandler(mThread.getLooper());
    }

    private class SmHandler extends Handler {
        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START && msg.obj == StateMachine.this) {
                mCurrent = mInitialState;
                for (State s : pathFromRoot(mCurrent)) {
                    s.enter();
                }
            } else {
                State s = mCurrent;
                while (s != null && !s.processMessage(msg)) {
                    s = mParents.get(s);
                }
            }
            performTransitions();
        }
    }

    private List<State> pathFromRoot(State state) {
        List<State> path = new ArrayList<State>();
        for (State s = state; s != null; s = mParents.get(s)) {
            path.add(0, s);
        }
        return path;
    }

    private void performTransitions() {
        while (mDestination != null) {
            State dest = (State) mDestination;
            mDestination = null;
            List<State> from = mCurrent == null ? new ArrayList<State>() : pathFromRoot(mCurrent);
            List<State> to = pathFromRoot(dest);
            int common = 0;
            while (common < from.size() && common < to.size() && from.get(common) == to.get(common)) {
                common++;
            }
            if (dest == mCurrent && common > 0) {
                common--;
            }
            for (int i = from.size() - 1; i >= common; i--) {
                from.get(i).exit();
            }
            mCurrent = dest;
            for (int i = common; i < to.size(); i++) {
                to.get(i).enter();
            }
            for (int i = mDeferred.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferred.get(i));
            }
            mDeferred.clear();
        }
    }

    public final String getName() {
        return mName;
    }

    protected final void addState(State state) {
        addState(state, null);
    }

    protected final void addState(State state, State parent) {
        mParents.put(state, parent);
    }

    protected final void setInitialState(State state) {
        mInitialState = state;
    }

    /** Enters the initial state (and its parents) on the machine's thread. */
    public void start() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START, this));
    }

    /** Moves to the state once the current message has been handled. */
    protected final void transitionTo(IState destination) {
        mDestination = destination;
    }

    /** Keeps a copy of the message to handle again after the next transition. */
    protected final void deferMessage(Message msg) {
        Message copy = Message.obtain();
        copy.copyFrom(msg);
        mDeferred.add(copy);
    }

    public final Handler getHandler() {
        return mHandler;
    }

    /** The state now handling messages. */
    public final IState getCurrentState() {
        return mCurrent;
    }
}
