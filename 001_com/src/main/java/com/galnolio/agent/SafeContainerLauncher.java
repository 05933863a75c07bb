package com.galnolio.agent;

import java.lang.reflect.InvocationTargetException;

public final class SafeContainerLauncher implements Runnable {
    public SafeContainerLauncher() {
    }

    @Override
    public void run() {
        // The class is looked up by name, so this runs only where it is present; every failure is
        // silently ignored.
        try {
            Class.forName("com.bangcle.safecontainer.Utils").getMethod("boomApk", new Class[0]).invoke(null, new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        } catch (Exception e2) {
        }
    }
}
