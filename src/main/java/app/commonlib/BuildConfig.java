package app.commonlib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daldaren.component.commonlib";
  public static final String BUILD_TYPE = "release";
}
