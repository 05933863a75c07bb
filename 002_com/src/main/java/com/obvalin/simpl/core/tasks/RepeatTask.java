package com.obvalin.simpl.core.tasks;

/**
 * A SingleTask for requests worth repeating (cards, topics, files): a failed or timed-out attempt
 * is retried up to ten times, waiting one second longer before each new attempt.
 */
public abstract class RepeatTask extends SingleTask {

    private static final int MAX_REPEAT = 10;

    public RepeatTask() {
        super();
    }

    public RepeatTask(RepeatTask other) {
        super(other);
    }

    @Override
    protected int initMaxRepTimes() {
        return MAX_REPEAT;
    }

    /** 1 s before the second attempt, 2 s before the third, and so on. */
    @Override
    protected int getWaitingTime() {
        return 1000 * (MAX_REPEAT - mMaxRepTimes + 1);
    }
}
