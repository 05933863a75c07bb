/*
 * Keeps the app's core service running by re-arming a scheduled job about every 30 seconds.
 * Starting this service and running the job both call startSchedule, which replaces any pending
 * job under kJobId. Each job run first lets FinAlarmReceiver check its alarm. Then, if CoreContext
 * is absent or not initialised, it starts the core service through an action intent limited to
 * this package.
 */
package com.obvalin.teatalkavsdk.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.receiver.FinAlarmReceiver;
import com.obvalin.teatalk.utils.Trace;

public class Keep2 extends JobService {

    private static int kJobId = 820;
    /**
     * Delay of 30 s in milliseconds, used as latency, deadline, backoff and period alike.
     */
    static final long TIME_INTERVAL = 30000L;

    @Override
    public void onCreate() {
        super.onCreate();
        Trace.T("Service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Trace.T("Service destroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Trace.T();
        startSchedule();
        // START_STICKY makes the system recreate the service after it is killed, which calls this
        // method again and so re-arms the job.
        return START_STICKY;
    }

    protected void checkCoreService() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean needStartForeground = sharedPref.getBoolean("needStartForeground", false);

        Trace.T("needStartForeground:" + needStartForeground);
        String packageName = this.getPackageName();
        Intent serviceItent = new Intent();
        serviceItent.setAction("com.obvalin.teatalkavsdk.service.CoreService");
        serviceItent.setPackage(packageName);
        // startForegroundService is used only on O and later with the needStartForeground
        // preference true, and the started service must then call startForeground soon. Otherwise
        // any exception from startService is printed and dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && needStartForeground) {
            this.startForegroundService(serviceItent);
        } else {
            try {
                this.startService(serviceItent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected void checkKeepService() {
        Trace.T("");
        String packageName = this.getPackageName();
        Intent serviceItent = new Intent();
        serviceItent.setAction("com.obvalin.teatalkavsdk.service.KeepExist");
        serviceItent.setPackage(packageName);
        this.startService(serviceItent);
    }

    protected void startSchedule() {
        Trace.T();

        ComponentName componentName = new ComponentName(this, Keep2.class);
        JobInfo.Builder builder = new JobInfo.Builder(kJobId, componentName);
        // A persisted job survives a reboot, which the platform allows only if the app holds
        // RECEIVE_BOOT_COMPLETED.
        builder.setPersisted(true);

        // From N on, this is a one-shot job due 30 s after scheduling, since latency and deadline
        // match, and it needs any network. It repeats only because each run calls startSchedule
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(TIME_INTERVAL)
                    .setOverrideDeadline(TIME_INTERVAL)
                    .setMinimumLatency(TIME_INTERVAL)
                    .setBackoffCriteria(TIME_INTERVAL, JobInfo.BACKOFF_POLICY_LINEAR)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        } else {
            builder.setPeriodic(TIME_INTERVAL);
        }
        JobScheduler scheduler = (JobScheduler) this.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling first drops a pending run, so the 30 s count starts again from now.
        scheduler.cancel(kJobId);
        scheduler.schedule(builder.build());
    }

    private void checkRestart() {
        FinAlarmReceiver.checkAlarm(this);
        if (CoreContext.getInstance() == null || !CoreContext.getInstance().isInited()) {
            Trace.T();
            checkCoreService();
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Trace.T();
        checkRestart();
        // The run is marked finished with reschedule requested, and then a fresh job is scheduled.
        // Returning false says no work continues after this method.
        jobFinished(params, true);
        startSchedule();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Trace.T();
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true;
    }
}
