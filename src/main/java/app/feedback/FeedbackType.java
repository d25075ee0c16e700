/*
 * String codes for the kinds of feedback, one constant per category.
 */
package app.feedback;

public class FeedbackType {
    /** 默认 */
    public static final String DEFAULT = "a";
    /** bug */
    public static final String BUG = "bug";
    /** 系统 */
    public static final String SYSTEM = "system";
    /** 联系人 */
    public static final String CONTACT = "contact";
}
