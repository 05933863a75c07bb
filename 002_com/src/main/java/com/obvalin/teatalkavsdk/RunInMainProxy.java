package com.obvalin.teatalkavsdk;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a callback so that its methods run on the main thread: a call made on another thread is
 * posted to the main looper, a call on the main thread runs at once.
 */
public class RunInMainProxy implements InvocationHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Object mTarget;

    private RunInMainProxy(Object target) {
        mTarget = target;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(mTarget, args);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return call(method, args);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                call(method, args);
            }
        });
        return null;
    }

    private Object call(Method method, Object[] args) {
        try {
            method.setAccessible(true);
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T wrap(T target) {
        if (target == null) {
            return null;
        }
        List<Class<?>> interfaces = new ArrayList<Class<?>>();
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (!interfaces.contains(i)) {
                    interfaces.add(i);
                }
            }
        }
        return (T) Proxy.newProxyInstance(RunInMainProxy.class.getClassLoader(),
                interfaces.toArray(new Class<?>[0]), new RunInMainProxy(target));
    }

    public static <T> CakeCallback.ICallBack<T> newProxy(CakeCallback.ICallBack<T> callBack) {
        return wrap(callBack);
    }

    public static CakeCallback.ISimpleCallBack newProxy(CakeCallback.ISimpleCallBack callBack) {
        return wrap(callBack);
    }

    public static CakeCallback.IErrorCallBack newProxy(CakeCallback.IErrorCallBack callBack) {
        return wrap(callBack);
    }
}
