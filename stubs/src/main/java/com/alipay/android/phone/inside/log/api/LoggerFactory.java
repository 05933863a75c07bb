// Stand-in for the Alipay "inside" SDK (needs the Alipay app and its servers, which are not present): called members only.
// Logs go to android.util.Log; nothing is sent to Alipay.
package com.alipay.android.phone.inside.log.api;

import android.util.Log;

import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;

public final class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();
    private static final ExceptionLogger EXCEPTION = new ExceptionLogger();
    private static final BehaviorLogger BEHAVIOR = new BehaviorLogger();

    private LoggerFactory() {
    }

    public static TraceLogger f() {
        return TRACE;
    }

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static ExceptionLogger e() {
        return EXCEPTION;
    }

    public static ExceptionLogger getExceptionLogger() {
        return EXCEPTION;
    }

    public static BehaviorLogger d() {
        return BEHAVIOR;
    }

    /** Flushes pending logs; android.util.Log keeps none. */
    public static void b() {
    }

    public static final class TraceLogger {
        public void f(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void info(String tag, String msg, Throwable t) {
            Log.i(tag, msg, t);
        }

        public void b(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void b(String tag, String msg, Throwable t) {
            Log.d(tag, msg, t);
        }

        public void a(String tag, Throwable t) {
            Log.w(tag, t);
        }

        public void c(String tag, Throwable t) {
            Log.w(tag, t);
        }
    }

    public static final class ExceptionLogger {
        public void a(String category, String name, Throwable t) {
            Log.e(category, name, t);
        }

        public void a(String category, String name, String detail) {
            Log.e(category, name + ": " + detail);
        }

        public void error(String category, String name, Throwable t) {
            Log.e(category, name, t);
        }
    }

    public static final class BehaviorLogger {
        public Behavior a(String category, BehaviorType type, String name) {
            return new Behavior(category, type, name);
        }
    }

    public static final class Behavior {
        private final String tag;
        private final String text;

        Behavior(String category, BehaviorType type, String name) {
            this.tag = category;
            this.text = type + " " + name;
            Log.i(tag, text);
        }

        public Behavior a(String param) {
            Log.i(tag, text + " " + param);
            return this;
        }
    }
}
