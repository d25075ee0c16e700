package work.build;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class WorkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.daldaren.work";
  /**
   * This is a generated release flag with DEBUG false, so debug-only paths are off.
   */
  public static final String BUILD_TYPE = "release";
}
