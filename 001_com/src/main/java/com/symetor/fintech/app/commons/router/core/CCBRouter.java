package com.symetor.fintech.app.commons.router.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.symetor.fintech.app.commons.http.safe.encode.DCSEncryptUtils;
import com.symetor.fintech.app.commons.router.template.IExtra;
import com.symetor.fintech.app.commons.storage.sp.SharedPreferencesData;
import com.symetor.fintech.app.productions.bjtga.ui.login.ChoiceLoginActivity;
import com.symetor.fintech.router_annotation.JXRouter;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Path router: build(path) gives a Postcard; go()/value() call the @JXRouter method of that path.
 * The route table is read from the @JXRouter annotations of the route classes (the registry an
 * annotation processor would have generated).
 */
public class CCBRouter {
    private static final String TAG = "CCBRouter";

    /** Classes that hold @JXRouter methods. */
    private static final Class<?>[] ROUTE_CLASSES = {SharedPreferencesData.class, DCSEncryptUtils.class};

    /** Screens by path: go() opens them (the login, where every "go log in" of the app leads). */
    private static final Map<String, Class<?>> SCREENS = Collections.singletonMap("/APP/LoginActivity", ChoiceLoginActivity.class);

    private static volatile CCBRouter sInstance;
    private static Context sContext;

    private final Map<String, Method> routes = new HashMap<>();

    private CCBRouter() {
        for (Class<?> clazz : ROUTE_CLASSES) {
            for (Method method : clazz.getDeclaredMethods()) {
                JXRouter router = method.getAnnotation(JXRouter.class);
                if (router != null) {
                    method.setAccessible(true);
                    routes.put(router.path(), method);
                }
            }
        }
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getInstance();
    }

    public static CCBRouter getInstance() {
        if (sInstance == null) {
            synchronized (CCBRouter.class) {
                if (sInstance == null) {
                    sInstance = new CCBRouter();
                }
            }
        }
        return sInstance;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * Fills the @JXRouterParam fields of target through its generated "$$JXRouterParam" class.
     */
    public void inject(Object target) {
        try {
            Class<?> extraClass = Class.forName(target.getClass().getName() + "$$JXRouterParam");
            IExtra extra = (IExtra) extraClass.newInstance();
            extra.loadExtra(target);
        } catch (Exception e) {
            Log.e(TAG, "inject " + target.getClass().getName() + ": " + e);
        }
    }

    Object invoke(String path, Bundle bundle, Object[] args) {
        Method method = routes.get(path);
        if (method == null && SCREENS.containsKey(path)) {
            sContext.startActivity(new Intent(sContext, SCREENS.get(path)).putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return null;
        }
        if (method == null) {
            Log.e(TAG, "no route for " + path);
            return null;
        }
        try {
            Object receiver = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                receiver = receiverOf(method.getDeclaringClass());
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] params;
            if (args != null && args.length > 0) {
                params = args;
            } else if (types.length == 1 && types[0] == Bundle.class) {
                params = new Object[]{bundle};
            } else if (types.length == 1 && Context.class.isAssignableFrom(types[0])) {
                params = new Object[]{sContext};
            } else {
                params = new Object[types.length];
            }
            return method.invoke(receiver, params);
        } catch (Exception e) {
            Log.e(TAG, "route " + path + " failed: " + e);
            return null;
        }
    }

    private static Object receiverOf(Class<?> clazz) throws Exception {
        try {
            Method getInstance = clazz.getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            return clazz.newInstance();
        }
    }

    /**
     * One routing request: the path and its parameters.
     */
    public static class Postcard {
        private final String path;
        private final Bundle bundle = new Bundle();

        Postcard(String path) {
            this.path = path;
        }



        public Postcard withString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }



        public void go() {
            getInstance().invoke(path, bundle, null);
        }

        public Object value(Object... args) {
            return getInstance().invoke(path, bundle, args);
        }
    }
}
