package com.obvalin.cakecalllib.stateMachine;

import android.os.Message;

/** Base of a state: does nothing on enter/exit, handles no message; its name is the class name. */
public class State implements IState {

    protected State() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    @Override
    public String getName() {
        String name = getClass().getName();
        int last = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
        return name.substring(last + 1);
    }
}
