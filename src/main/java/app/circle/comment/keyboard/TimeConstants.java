package app.circle.comment.keyboard;

/**
 * <pre>
 *     desc  : Standard time
 * </pre>
 */
public class TimeConstants {

    public static final int MILLIS_PER_SECOND = 1000;
    /**
     * 60 seconds times 1000 milliseconds gives 60000.
     */
    public static final int MILLIS_PER_MINUTE = 60 * 1000;

}
