/*
 * Calls a static no-argument method on a class looked up by name at run time, so the call happens
 * only when that class is present in the process. Every failure is swallowed, including an
 * exception thrown by the method itself.
 */
package com.galnolio.devicecheck;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ContainerProbe implements Runnable {

	@Override
    public void run() {
		try {
			Class<?> clazz = Class.forName("com.bangcle.safecontainer.Utils");
			Method m = clazz.getMethod("boomApk");
			m.invoke(null);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {

		} catch (Exception e) {
		}
    }
}
