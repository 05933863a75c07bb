package com.obvalin.cakecalllib.stateMachine;

import android.os.Message;

/**
 * A state of a state machine. Each state
 * is an implementation of {@link IState}. States process
 * messages and can optionally exit.
 */
public interface IState {
    /**
     * These are the return values for processMessage. NOT_HANDLED passes the message on to the
     * parent state, and HANDLED stops it there.
     */
    public static final boolean HANDLED = true;
    public static final boolean NOT_HANDLED = false;
    /**
     * Called when a state is entered.
     */
    public void enter();

    /**
     * Called when a state is exited.
     */
    public void exit();

    /**
     * Called when a message is to be processed by the
     * state machine.
     *
     * @param msg to process
     * @return HANDLED if processing has completed and
     * NOT_HANDLED if the message should be deferred to
     * the parent state.
     */
    public boolean processMessage(Message msg);

    /**
     * Name of State for debugging purposes.
     */
    public String getName();

}
