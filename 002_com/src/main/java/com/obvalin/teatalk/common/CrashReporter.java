/*
 * Installs a process-wide uncaught-exception handler that writes a crash report file and then
 * exits the process. InnerProvider.local_query() decides whether version and user details come
 * from RCSAppContext or CoreContext. When a user is known, the report starts with an environment
 * line: phone number, name, user id, manufacturer and model. The file goes in a ".crash" folder
 * under DirectoryBuilder.RCS_ROOT and is named from version, version code, phone number and time.
 * Nothing is written when RCS_ROOT is null. A second handler only exits, and it is set on the
 * calling thread rather than as the default.
 */
package com.obvalin.teatalk.common;

import android.os.Build;

import com.android.api.utils.android.PackageUtils;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.application.RCSAppContext;
import com.obvalin.teatalk.config.DirectoryBuilder;
import com.obvalin.teatalk.config.SystemParamsConfig;
import com.obvalin.teatalk.model.UserAccount;
import com.obvalin.teatalk.model.sync.TContact;
import com.obvalin.teatalkavsdk.content.InnerProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReporter
{
    /**
     * Produces fourteen digits, year through seconds, with no separators; Locale.US keeps the
     * digits ASCII. A new SimpleDateFormat is made on each call because that class is not
     * thread-safe.
     */
    public static String yyyy_MM_DD_HH_mm_format(long time)
    {
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return dateformat1.format(new Date(time));
    }

    public static Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
    {
        @Override
        public void uncaughtException(Thread thread, Throwable ex)
        {
            // Printed to standard error first, so the trace appears even when no file is written.
            ex.printStackTrace();
            String path = null;
            String env_content = null;

            // Without a root directory, the handler skips the report and goes straight to exit.
            if (DirectoryBuilder.RCS_ROOT != null)
            {
                PrintWriter printWriter;

                String crashTime = yyyy_MM_DD_HH_mm_format(System.currentTimeMillis());
                // The timestamp is concatenated into the format string, and %s takes the thread
                // name. This text is written only when no user record was found.
                String msg = String.format("crashed by uncaught exception at " + crashTime + ", thread: %s\r\n", thread.getName());
                String version = "";
                String versionCode = "";
                String currentProcessName = "";

                // A false result reads RCSAppContext; a true result reads CoreContext and its
                // active UserAccount.
                if (!InnerProvider.local_query())
                {
                    TContact selfContact = RCSAppContext.getInstance().getSelfContact();

                    version = PackageUtils.getVersionName(RCSAppContext.getInstance().getContext());
                    versionCode = PackageUtils.getVersionCode(RCSAppContext.getInstance().getContext());

                    if (selfContact != null)
                    {
                        // The user's phone number is kept in currentProcessName and later becomes
                        // a segment of the file name.
                        currentProcessName = selfContact.getPhoneNumber();
                        env_content = "env=" + SystemParamsConfig.env_key;
                        env_content += " phonenum=" + selfContact.getPhoneNumber();
                        env_content += " name=" + selfContact.getDisplayName();
                        env_content += " uid=" + selfContact.getUserId();
                        env_content += " manufacturer=" + Build.MANUFACTURER;
                        env_content += " device=" + Build.MODEL;

                        env_content += " content=" + String.format("crashed by uncaught exception at " + crashTime + "version:" + version + ", thread: %s\r\n", thread.getName());
                    }
                }
                else
                {
                    version = PackageUtils.getVersionName(CoreContext.getInstance().getContext());
                    versionCode = PackageUtils.getVersionCode(CoreContext.getInstance().getContext());
                    UserAccount ua = CoreContext.getInstance().mActiveUser;
                    if (null != ua)
                    {
                        currentProcessName = ua.phoneNumber;
                        env_content = "env=" + SystemParamsConfig.env_key;
                        env_content += " phonenum=" + ua.phoneNumber;
                        env_content += " name=" + ua.name;
                        env_content += " uid=" + ua.userId;
                        env_content += " manufacturer=" + Build.MANUFACTURER;
                        env_content += " device=" + Build.MODEL;

                        env_content += " content=" + String.format("crashed by uncaught exception at CMCoreService" + crashTime + ", version：" + version + ", thread: %s\r\n", thread.getName());
                    }
                }

                String phonenum = currentProcessName;
                // Keeps a null phone number from the user record from putting "null" into the file
                // name; without a user the variable is already "".
                if (null == phonenum)
                {
                    phonenum = "";
                }

                // RCS_ROOT is concatenated directly, so it must end with a separator for ".crash"
                // to be a subfolder.
                path = DirectoryBuilder.RCS_ROOT + ".crash";
                File fold = new File(path);
                if (!fold.exists())
                {
                    fold.mkdirs();
                }

                // Yields "android_<version>_<versionCode>_<phone>_<time>.crash". The time is read
                // again here, so it can differ from crashTime by a second.
                path = path + "/" + "android" + "_" + version + "_" + versionCode + "_" + phonenum + "_" + yyyy_MM_DD_HH_mm_format(System.currentTimeMillis()) + ".crash";
                File file = new File(path);

                // A failed createNewFile is only printed; the PrintWriter below still tries to
                // create or truncate the file.
                if (!file.exists())
                {
                    try
                    {
                        file.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                try
                {
                    printWriter = new PrintWriter(path);
                }
                catch (FileNotFoundException e)
                {
                    // If the file cannot be opened, the process exits without writing a report.
                    System.exit(0);
                    return;
                }
                // without a known user only the plain crash message is written
                if (env_content == null)
                {
                    env_content = msg;
                }
                printWriter.write(env_content);

                ex.printStackTrace(printWriter);

                // Flushed and closed before exit so buffered text reaches the file.
                printWriter.flush();
                printWriter.close();
            }

            // Exits with status 0 whether or not a report was written; no previously installed
            // default handler is called.
            System.exit(0);
        }
    };

    private static Thread.UncaughtExceptionHandler mUnattachHandler = new Thread.UncaughtExceptionHandler()
    {
        @Override
        public void uncaughtException(Thread thread, Throwable ex)
        {
            System.exit(0);
        }
    };

    public static void attachCurrentThreadUncatchExceptionHandler()
    {
        // Sets the JVM-wide default handler, which covers every thread without its own handler,
        // not just the current one.
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    public static void unattachCurrentThreadUncatchExceptionHandler()
    {
        // Affects only the calling thread: its uncaught exceptions then exit with no report, while
        // other threads keep the default handler.
        Thread.currentThread().setUncaughtExceptionHandler(mUnattachHandler);
    }
}
