package com.symetor.fintech.app.productions.bjtga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

/**
 * Runs a test in the services app (001_com) as its users run it: its own manifest (MyApplication, its launcher and
 * screens) and its own resource apk, where 001_com's resources come before 002_com's (build/prepare.sh).
 */
public class ServicesAppTestRunner extends RobolectricTestRunner {

    public ServicesAppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = ServicesAppTestRunner.class.getClassLoader().getResourceAsStream("services_test_config.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("services_test_config.properties is missing: run the build (build/prepare.sh)", e);
        }
        return properties;
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return BindsDeclaredServices.class;
    }

    /**
     * Ends a test as the app's process ends: the app's requests to its server that are still on their way come back
     * first, to the screens that asked (OkHttp names the thread of a running call after its address; a call just
     * handed on names it a moment later, so two quiet looks in a row), then the screens are destroyed, newest first, so
     * that none of them answers the next test's events or replies. At most 10 s.
     */
    public static void closeScreens(List<? extends ActivityController<?>> screens) {
        String running = "OkHttp " + BuildConfig.BASE_IP;
        for (int quiet = 0, i = 0; quiet < 2 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean onItsWay = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                onItsWay |= thread.getName().startsWith(running);
            }
            quiet = onItsWay ? 0 : quiet + 1;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).close();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Binds the app's own declared services as Android does: a bindService to one of them is answered with the binder of
     * that service, created (Robolectric alone answers with no binder).
     */
    public static class BindsDeclaredServices extends DefaultTestLifecycle {
        @Override
        @SuppressWarnings("unchecked")
        public void beforeTest(Method method) {
            super.beforeTest(method);
            Application app = RuntimeEnvironment.getApplication();
            try {
                for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                    if (info.name.startsWith("com.symetor.fintech.")) {
                        Intent intent = new Intent().setClassName(app, info.name);
                        Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent).create().get();
                        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, info.name), service.onBind(intent));
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
