/*
 * Build constants for the location module: debug off, release build.
 */
package app.location.config;

public final class LocationConfig {
  public static final boolean DEBUG=false;
  public static final String PACKAGE_NAME="com.daldaren.location";
  public static final String BUILD_TYPE="release";
}
