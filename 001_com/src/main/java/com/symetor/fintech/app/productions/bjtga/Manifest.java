/*
 * Custom permission names declared by the app, held as string constants for code that checks or
 * requests them.
 */
package com.symetor.fintech.app.productions.bjtga;

public final class Manifest {
  public static final class permission {
    public static final String FIN_APPLET_RECEIVER = "com.symetor.fintech.app.productions.bjtga.permission.FIN_APPLET_RECEIVER";

    public static final String JPUSH_MESSAGE = "com.symetor.fintech.app.productions.bjtga.permission.JPUSH_MESSAGE";
  }
}
