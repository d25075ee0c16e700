/*
 * Build constants for the meeting module: debug off, release build.
 */
package app.meeting;

public final class MeetingConfig {
  public static final boolean DEBUG=false;
  public static final String PACKAGE_NAME="com.daldaren.meeting";
  public static final String BUILD_TYPE="release";
}
