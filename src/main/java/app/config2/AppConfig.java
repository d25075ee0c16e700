/*
 * Release build constants: debugging off, with fixed package name and build type.
 */
package app.config2;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.daldaren.clouddisk";
    public static final String BUILD_TYPE = "release";
}
