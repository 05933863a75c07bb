// Stand-in for the Bangcle packer's native method-body library (JniLib1660036893). The packer moved these method
// bodies into a native library that can't be had here; nothing of them is decoded or re-created.
// Each call answers the empty value of its kind (no effect, null, false, 0), so any check that was
// done in native code refuses.
package com.bangcle.andJni;

public final class JniLib1660036893 {

    private JniLib1660036893() {
    }

    /** A native body of a void method. */
    public static void cV(Object... args) {
    }

    /** A native body of a method returning an object: none is made. */
    public static Object cL(Object... args) {
        return null;
    }

    /** A native body of a boolean method: false (refuse). */
    public static boolean cZ(Object... args) {
        return false;
    }

    /** A native body of an int method. */
    public static int cI(Object... args) {
        return 0;
    }
}
