/*
 * Loads the native library "antitrace" at most once per process, through a pluggable LibraryLoader
 * whose default calls System.loadLibrary. Constructing an instance loads the library and then sets
 * initFinished; the static method can also be called directly, as EsafeProbeOffline does with
 * null. Both flags are class-wide and volatile and are changed only under the
 * AntiTraceLoader.class lock.
 */
package com.symetor.riskstublib;

public class AntiTraceLoader {

    private static volatile boolean libraryLoaded = false;

    private static volatile boolean initFinished = false;

    private static LibraryLoader defaultLoader = new LibraryLoader() {
        @Override
        public void load(String libraryName) {
            System.loadLibrary(libraryName);
        }
    };

    public AntiTraceLoader() {
        this(defaultLoader);
    }

    public AntiTraceLoader(LibraryLoader loader) {
        init(loader);
    }

    private void init(LibraryLoader loader) {
        loadAntiTraceLibrary(loader);
        markInitialized();
    }

    private void markInitialized() {
        synchronized (AntiTraceLoader.class) {
            if (!initFinished) {
                initFinished = true;
            }
        }
    }

    public static void loadAntiTraceLibrary(LibraryLoader loader) { //类锁 AntiTraceLoader.class
        synchronized (AntiTraceLoader.class) {
            // libraryLoaded is set only after load returns, so if load throws the flag stays false
            // and a later call tries again.
            if (!libraryLoaded) {
                // Null selects the System.loadLibrary default.
                if (loader == null) {
                    loader = defaultLoader;
                }
                loader.load("antitrace");
                libraryLoaded = true;
            }
        }
    }
}
