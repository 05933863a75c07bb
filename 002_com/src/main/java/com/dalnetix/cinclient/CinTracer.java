package com.dalnetix.cinclient;

/** Log sink of the CIN client; the app plugs in its own through CinClient.setTracer. */
public abstract class CinTracer {

    public abstract void info(String message);

    public abstract void info(String tag, Object message);

    public abstract void warn(String message);

    public abstract void warn(String tag, Object message);
}
