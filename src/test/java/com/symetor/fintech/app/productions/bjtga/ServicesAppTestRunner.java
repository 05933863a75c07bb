package com.symetor.fintech.app.productions.bjtga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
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
