/*
 * Mutable holder for one comment reply: its share id, replier names, reply time, type and
 * formatted content.
 */
package app.circle.comment.model;

public class CommentModel {

    /**
     * Shared key strings; nothing in this class reads them.
     */
    public static final String TYPE_KEY = "type";
    public static final String REPLY_TIME_KEY = "replyTime";
    public static final String REPLIER_NAME_KEY = "replierName";
    public static final String REPLIER_KEY = "replier";
    public static final String FLOW_ID_KEY = "flowId";
    public static final String COMMENT_ID_KEY = "commentId";

    /**
     * Type values 0 through 7; setType accepts any int and does not check it against this range.
     */
    public static final int TYPE_0 = 0;

    public static final int TYPE_1 = 1;

    public static final int TYPE_2 = 2;

    public static final int TYPE_3 = 3;

    public static final int TYPE_4 = 4;

    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    private String shareId;
    private String replierName;
    /**
     * Held as a CharSequence rather than a String, so styled text can be stored as it is.
     */
    private CharSequence formatContent;
    private String replyTime;
    private String replierCnname;
    /**
     * Stays 0, the same value as TYPE_0, until setType is called.
     */
    private int type;

    public CharSequence getFormatContent() {
        return formatContent;
    }

    public String getReplierCnname() {
        return replierCnname;
    }

    public String getReplierName() {
        return replierName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getShareId() {
        return shareId;
    }

    public int getType() {
        return type;
    }

    public void setFormatContent(CharSequence formatContent) {
        this.formatContent = formatContent;
    }

    public void setReplierCnname(String replierCnname) {
        this.replierCnname = replierCnname;
    }

    public void setReplierName(String replierName) {
        this.replierName = replierName;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
