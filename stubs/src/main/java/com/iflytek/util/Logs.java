// Stand-in for the iFlytek SDK log switches; keeps the flags (the stand-in engines write no logs).
package com.iflytek.util;

public class Logs {
    private static boolean save;
    private static String savePath;
    private static boolean perf;
    private static boolean print;

    public static void setSaveFlag(boolean flag, String path) {
        save = flag;
        savePath = path;
    }

    public static void setPerfFlag(boolean flag) {
        perf = flag;
    }

    public static void setPrintFlag(boolean flag) {
        print = flag;
    }
}
