package renvevex.ccb.llbt.ccbpaylibrary;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "renvevex.ccb.llbt.ccbpaylibrary";
  @Deprecated
  public static final String APPLICATION_ID = "renvevex.ccb.llbt.ccbpaylibrary";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
