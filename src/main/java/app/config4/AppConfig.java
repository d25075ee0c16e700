/*
 * Holds build-time constants: debug flag, package name and build type.
 */
package app.config4;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.daldaren.yuntongxun.sdk";
    public static final String BUILD_TYPE = "release";
}
