package com.ralmetra;

import com.fort.andJni.JniLib1687659138;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralmetra";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "Android-SDK-1.7.5";

  public BuildConfig() {
      JniLib1687659138.cV(this, 78);
  }
}
