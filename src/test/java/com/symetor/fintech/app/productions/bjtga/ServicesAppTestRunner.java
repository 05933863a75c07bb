package com.symetor.fintech.app.productions.bjtga;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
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
}
