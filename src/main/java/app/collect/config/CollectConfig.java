/*
 * Holds compile-time constants for the collect module: a debug flag set to false, the package name
 * and the build type.
 */
package app.collect.config;

public final class CollectConfig {

    /**
     * 模块是否开启调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * 包名
     */
    public static final String APP_PACKAGE = "com.daldaren.collect";

    /**
     * 编译类型
     */
    public static final String BUILD_TYPE = "release";
}
