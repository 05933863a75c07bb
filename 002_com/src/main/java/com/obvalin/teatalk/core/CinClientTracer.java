/*
 * Routes the CinClient library's tracing into FinLog, sending info messages to the info level and
 * warnings to the error level.
 */
package com.obvalin.teatalk.core;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinTracer;
import com.android.api.utils.FinLog;

public class CinClientTracer extends CinTracer {

    public final static String TAG = CinClient.class.getSimpleName();



    @Override
    public void info(String message) {
        FinLog.i(TAG, message);
    }

    @Override
    public void info(String TAG,Object message) {
        FinLog.i(TAG,message.toString());
    }

    @Override
    public void warn(String message) {
        FinLog.e(TAG,message);
    }

    /**
     * The TAG parameter shadows the field, so these overloads log under the caller's tag.
     */
    @Override
    public void warn(String TAG,Object message) {
        FinLog.e(TAG,message.toString());
    }
}
