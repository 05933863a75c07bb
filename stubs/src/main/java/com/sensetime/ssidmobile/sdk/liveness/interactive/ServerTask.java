// Stand-in for the SenseTime interactive liveness SDK (native detector not shipped): called members only.
package com.sensetime.ssidmobile.sdk.liveness.interactive;

/** A unit of work run on the handler thread against the detector. */
public abstract class ServerTask<T extends STHandler> {
    public abstract void run(T detector) throws STException;
}
