/*
 * Two entry points bind this Application object to an externally supplied Application instance:
 * one for SDK-hosted setup and one for service-hosted setup. Both install the process-wide crash
 * handler and store the instance in m_external_app. Each then initializes its own shared context
 * singleton and registers this object for component callbacks on the external instance. An
 * initialize method must run before onConfigurationChanged, which passes m_external_app on to
 * reload the language.
 */
package com.obvalin.teatalk.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dalnetix.cinclient.CinClient;
import com.obvalin.teatalk.common.CrashReporter;
import com.obvalin.teatalk.config.Const;
import com.obvalin.teatalk.core.CinClientTracer;
import com.obvalin.teatalk.manager.InternationalManager;
import com.obvalin.teatalk.utils.LogcatFileManager;
import com.obvalin.teatalk.utils.Trace;

public class RCSApplication extends Application
{
    private static final String TAG = RCSApplication.class.getSimpleName();
    /**
     * Instance passed to either initialize method; null until one of them runs.
     */
    private Context m_external_app;

    public RCSApplication()
    {
    }

    public void initialize_by_sdk(Application inst)
    {
        Trace.T();
        // Installed before any context setup, so failures during that setup reach the crash
        // handler.
        CrashReporter.attachCurrentThreadUncatchExceptionHandler();

        m_external_app = inst;

        RCSAppContext.initialize(inst);
        // initialize creates the singleton from inst, and init then runs on that instance, so the
        // order matters.
        RCSAppContext.getInstance().init();

        // Registering on the external instance routes its configuration and memory callbacks to
        // this object.
        this.m_external_app.registerComponentCallbacks(this);

    }

    public void initialize_by_service(Application inst)
    {
        Trace.T();
        CrashReporter.attachCurrentThreadUncatchExceptionHandler();

        m_external_app = inst;
        // The tracer is set before the core context is created.
        CinClient.setTracer(new CinClientTracer());
        CoreContext.initialize(m_external_app);
        // The result is discarded; the call is made only to obtain the instance.
        CoreContext.getInstance();
        LogcatFileManager.getInstance().startLogcatManager(this);
        this.m_external_app.registerComponentCallbacks(this);

    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();

        // process level
        if (Const.ProcessName.PROCESS_MAIN.equals(getCurrentProcessName()))
        {
            // nothing is done for the main process
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reads m_external_app, which is null if neither initialize method ran.
        InternationalManager.getInstance().initCurrentLanguage(this.m_external_app);
    }

    /**
     * Compares this process's pid with each running process reported by ActivityManager, and
     * returns null when none matches.
     */
    public String getCurrentProcessName()
    {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses())
        {
            if (process.pid == pid)
            {
                return process.processName;
            }
        }
        return null;
    }


}
