/*
 * Compile-time constants for the package name and a non-debug release build.
 */
package app.config;

public final class AppConfig {
    public static final String PACKAGE_NAME = "com.daldaren.call";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_DEBUG = false;
}
