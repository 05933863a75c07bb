package io.rong.imkit;

/** What the call screen is opened for; travels in the intent as its name ("callAction"). */
public enum RongCallAction {
    ACTION_OUTGOING_CALL,
    ACTION_INCOMING_CALL,
    ACTION_RESUME_CALL;

    public String getName() {
        return name();
    }
}
