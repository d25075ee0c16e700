/*
 * Compile-time constants describing this build: a release, non-debug build with version name 1.0.2
 * and version code 53.
 */
package app.build;

public final class AppBuildInfo {
  public static final String applicationId = "com.prirora";

  public static final String buildType = "release";

  public static final String flavor = "defaultFlavors";

  public static final int versionCode = 53;

  public static final String versionName = "1.0.2";

  public static final boolean debug = false;
}
