package com.velnotra.ent.jump.lib.contact;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.velnotra.ent.jump.lib.contact";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.0.0";
  public static final String JUMP_SDK_VERSION = "2.11.2";
  @Deprecated
  public static final String APPLICATION_ID = "com.velnotra.ent.jump.lib.contact";
}
