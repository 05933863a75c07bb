/* Stand-in for the SenseTime native library libllvminteractive, which can't be had. It holds no code of its own: it
   only lets MyApplication's and the liveness SDK's System.loadLibrary("llvminteractive") succeed on the host, so that
   the app's start goes on. The SDK's detector library (ssid_interactive_jni) stays missing and its licence refuses.
   build/prepare.sh builds it with gcc into <build>/native, which is on java.library.path for the tests and the starts. */
int llvminteractive_loaded(void) {
    return 1;
}
