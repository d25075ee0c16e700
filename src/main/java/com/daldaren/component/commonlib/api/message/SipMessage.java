/*
 * Maps one message row between the content provider and Java objects. The Cursor constructor reads
 * any projection by column name, getContentValues builds the values for an insert, and the static
 * helpers query the provider's message and conversation URIs for unread counts. Other reads of the
 * messages table go through one shared Proxy on MESSAGE_URI. A group message carries its real
 * sender as a prefix of the body: getBodyContent strips that prefix and setReceipt keeps it. The
 * calendar offer, display name, remote party and error text are worked out from the row's fields
 * each time they are asked for.
 */
package com.daldaren.component.commonlib.api.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldaren.component.commonlib.MyApplication;
import com.daldaren.component.commonlib.sipapi.SipManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppLog;
import app.util.IdGenerator;

/**
 * One row of the messages table (see DBAdapter.CREATE_MESSAGES) and the content URIs DBProvider
 * serves for messages, threads and conversations.
 */
public class SipMessage {
    private static final String TAG = "SipMessage";

    /**
     * A sender equal to this, ignoring case, marks the message as the user's own, so
     * getRemoteNumber takes the receiver.
     */
    public static final String SELF = "SELF";

    /**
     * Values of the type column. isOutgoing treats every value except MESSAGE_TYPE_INBOX as
     * outgoing, so sent, queued and failed messages alike.
     */
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final int MESSAGE_TYPE_QUEUED = 6;
    public static final int MESSAGE_TYPE_FAILED = 5;

    /**
     * No SIP status recorded yet. It is the default in both constructors, and getErrorContent
     * shows no error for it.
     */
    public static final int STATUS_NONE = -1;

    /**
     * Column names shared by the Cursor constructor and getContentValues, so a row written here
     * reads back into the same fields.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_FROM = "sender";
    public static final String FIELD_TO = "receiver";
    public static final String FIELD_CONTACT = "contact";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_MIME_TYPE = "mime_type";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_READ = "read";
    public static final String FIELD_FROM_FULL = "full_sender";

    /**
     * Base of every message read: Proxy.query and getUnreadMessageCountByUserName both query it.
     */
    public static final Uri MESSAGE_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/messages");

    /**
     * One instance serves every caller. It holds no state, and each query goes straight to the
     * ContentResolver of the context passed in.
     */
    private static final Proxy PROXY = new Proxy();

    /** Reads of the messages table through the content provider. */
    public static Proxy getProxy() {
        return PROXY;
    }

    public static class Proxy {
        public Cursor query(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return context.getContentResolver().query(MESSAGE_URI, projection, selection, selectionArgs, sortOrder);
        }
    }
    public static final Uri MESSAGE_ID_URI_BASE = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/messages/");
    public static final Uri THREAD_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/thread");
    public static final Uri THREAD_ID_URI_BASE = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/thread/");
    public static final Uri THREAD_UNREAD_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/thread_unread");
    public static final Uri THREAD_UNREAD_COUNT_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/unread_count");
    public static final Uri THREAD_UNREAD_NOT_NOTIFY_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/thread_unread_not_notify");
    public static final Uri THREAD_COUNT_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/thread_count/");
    public static final Uri CONVERSATION_URI = Uri.parse("content://" + SipManager.AUTHORITY_DB + "/conversations");

    /** Group messages carry the real sender in front of the text: "&lt;user@host&gt;:text". */
    private static final Pattern SENDER_PREFIX = Pattern.compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");
    /**
     * Takes the name in front of the first '<', without quotes: for "Desk 3" <sip:u1@host> group 1
     * is Desk 3. A full sender that starts with '<' has no name and does not match.
     */
    private static final Pattern DISPLAY_NAME = Pattern.compile("^\\s*\"?([^\"<]+?)\"?\\s*<");
    /**
     * Searched for anywhere in the stripped text: a clock time with an ASCII or full-width colon
     * such as 9:30, a month-and-day date, or one of three fixed words.
     */
    private static final Pattern TIME_IN_TEXT = Pattern.compile("(\\d{1,2}[:：]\\d{2})|(\\d{1,2}月\\d{1,2}[日号])|(明天|后天|下周)");

    private String id;
    private String from;
    private String to;
    private String contact;
    private String body;
    private String mimeType;
    private long date;
    private int type;
    private int status = STATUS_NONE;
    private boolean read;
    private String fullFrom;
    private String sendDate;
    private String receiptId;
    private String receiptContent;
    /**
     * Starts at "0" only for messages built from fields. The Cursor constructor overwrites it with
     * null when receipt_unread is absent or NULL.
     */
    private String receiptUnread = "0";
    private String x_msgid;
    private String filePath;
    private String groupFrom;
    private int fileUpLoadProportion;
    private boolean audioRead;
    private String currentUsername;
    private String referId;
    private String atNumbers;
    private int replyCount;
    private String orginalBody;
    private String orginalMimeType;
    private long cancelTime;
    private boolean isAt2;
    private String emojiReplyContent;
    private String urgent;
    private String pin;
    private String urlContent;
    private int messageStatus;
    /**
     * Calendar offer state as isShowCalendar reads it. -1 means undecided, which needShowCalendar
     * requires.
     */
    private int showCalendar = -1;
    private String chatRobotId;

    /**
     * Builds a message that has no row yet: id stays null, status stays STATUS_NONE, and sendDate
     * is the date as a decimal string, so a date of 1234 gives "1234".
     */
    public SipMessage(String from, String to, String contact, String body, String mimeType, long date,
                      int type, String fullFrom, String filePath, int fileUpLoadProportion, boolean read,
                      String groupFrom, String currentUsername) {
        this.from = from;
        this.to = to;
        this.contact = contact;
        this.body = body;
        this.mimeType = mimeType;
        this.date = date;
        this.sendDate = String.valueOf(date);
        this.type = type;
        this.fullFrom = fullFrom;
        this.filePath = filePath;
        this.fileUpLoadProportion = fileUpLoadProportion;
        this.read = read;
        this.groupFrom = groupFrom;
        this.currentUsername = currentUsername;
    }

    /**
     * Every column is looked up by name. A column the projection lacks gives null or the listed
     * default, so cursors with different projections all fit.
     */
    public SipMessage(Cursor c) {
        // Thread queries expose the row id as _id; plain message queries as id.
        id = str(c, "_id");
        if (id == null) {
            id = str(c, FIELD_ID);
        }
        from = str(c, FIELD_FROM);
        to = str(c, FIELD_TO);
        contact = str(c, FIELD_CONTACT);
        body = str(c, FIELD_BODY);
        mimeType = str(c, FIELD_MIME_TYPE);
        date = lng(c, FIELD_DATE, 0);
        type = (int) lng(c, FIELD_TYPE, 0);
        // An absent or NULL status falls back to STATUS_NONE, matching the other constructor.
        status = (int) lng(c, FIELD_STATUS, STATUS_NONE);
        read = lng(c, FIELD_READ, 0) != 0;
        fullFrom = str(c, FIELD_FROM_FULL);
        sendDate = str(c, "send_date");
        receiptId = str(c, "receipt_id");
        receiptContent = str(c, "receipt_content");
        receiptUnread = str(c, "receipt_unread");
        x_msgid = str(c, "x_msgid");
        filePath = str(c, "file_path");
        groupFrom = str(c, "group_from");
        fileUpLoadProportion = (int) lng(c, "upload_proportion", 0);
        audioRead = lng(c, "audio_read", 0) != 0;
        currentUsername = str(c, "current_username");
        referId = str(c, "referId");
        atNumbers = str(c, "at_number");
        replyCount = (int) lng(c, "replyCount", 0);
        orginalBody = str(c, "original_body");
        orginalMimeType = str(c, "original_mimetype");
        cancelTime = lng(c, "cancel_time", 0);
        isAt2 = lng(c, "isAt2", 0) != 0;
        emojiReplyContent = str(c, "emoji_reply_content");
        urgent = str(c, "urgent");
        pin = str(c, "pin");
        urlContent = str(c, "url_content");
        messageStatus = (int) lng(c, "message_status", 0);
        // A row without show_calendar reads as -1, so the calendar bar can still be offered for
        // it.
        showCalendar = (int) lng(c, "show_calendar", -1);
        chatRobotId = str(c, "chatrobot_id");
    }

    private static String str(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // getColumnIndex gives -1 for a column the cursor lacks. That case and an SQL NULL both
        // give null instead of an exception.
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static long lng(Cursor c, String column, long def) {
        int i = c.getColumnIndex(column);
        // Same lookup as str, returning def for an absent or NULL column. Callers narrow the
        // result to int where the field is an int.
        return i < 0 || c.isNull(i) ? def : c.getLong(i);
    }

    /** The values of a new row; the row id is left to the table. */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_FROM, from);
        cv.put(FIELD_TO, to);
        cv.put(FIELD_CONTACT, contact);
        cv.put(FIELD_BODY, body);
        cv.put(FIELD_MIME_TYPE, mimeType);
        cv.put(FIELD_TYPE, type);
        cv.put(FIELD_DATE, date);
        cv.put(FIELD_STATUS, status);
        cv.put(FIELD_READ, read);
        cv.put(FIELD_FROM_FULL, fullFrom);
        cv.put("send_date", sendDate);
        cv.put("x_msgid", x_msgid);
        // A null path is stored as an empty string rather than NULL.
        cv.put("file_path", filePath == null ? "" : filePath);
        cv.put("group_from", groupFrom);
        cv.put("upload_proportion", fileUpLoadProportion);
        cv.put("current_username", currentUsername);
        // Optional columns are put only when set, so an insert leaves them to the table.
        // receipt_content goes in only together with receipt_id.
        if (referId != null) {
            cv.put("referId", referId);
        }
        if (atNumbers != null) {
            cv.put("at_number", atNumbers);
        }
        if (urgent != null) {
            cv.put("urgent", urgent);
        }
        if (receiptId != null) {
            cv.put("receipt_id", receiptId);
            cv.put("receipt_content", receiptContent);
        }
        cv.put("isAt2", isAt2);
        if (chatRobotId != null) {
            cv.put("chatrobot_id", chatRobotId);
        }
        return cv;
    }

    public String getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getContact() {
        return contact;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The text without the group sender prefix. */
    public String getBodyContent() {
        return getBodyContent(body, groupFrom);
    }

    /** That body's text without the group sender prefix (the conversation row's text too); only a group's relay has one. */
    public static String getBodyContent(String body, String groupFrom) {
        // Without a group sender there is no prefix to strip, and a null body stays null.
        if (body == null || groupFrom == null) {
            return body;
        }
        Matcher m = SENDER_PREFIX.matcher(body);
        // For "<u1@host>:hi" the result is "hi", and [\s\S] lets the text span several lines. A
        // body that does not match, such as a plain "hi", comes back whole.
        return m.matches() ? m.group(2) : body;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDate() {
        return date;
    }

    public long getSendDate() {
        return IdGenerator.parseTimestamp(sendDate);
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public boolean isRead() {
        return read;
    }

    public String getFullFrom() {
        return fullFrom;
    }

    public boolean isOutgoing() {
        return type != MESSAGE_TYPE_INBOX;
    }

    /** The other party of the conversation. */
    public String getRemoteNumber() {
        // A message from SELF, or of any outgoing type, has the receiver as the other party. An
        // inbox message has the sender.
        if (SELF.equalsIgnoreCase(from) || isOutgoing()) {
            return to;
        }
        return from;
    }

    /** The name in a full sender like "Name" &lt;sip:user@host&gt;, else the sender. */
    public String getDisplayName() {
        // Falls back to the bare sender when fullFrom is null or has no name before its '<'.
        if (fullFrom != null) {
            Matcher m = DISPLAY_NAME.matcher(fullFrom);
            if (m.find()) {
                return m.group(1).trim();
            }
        }
        return from;
    }

    /** A failed send shows its SIP status; delivered or unsent messages have none. */
    public String getErrorContent() {
        // Only a failed message with a real status yields text: status 404 gives "Error 404",
        // while STATUS_NONE, 200 and 202 give null.
        if (type != MESSAGE_TYPE_FAILED || status == STATUS_NONE || status == 200 || status == 202) {
            return null;
        }
        return "Error " + status;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptContent() {
        return receiptContent;
    }

    /** A received receipt message's id and content; the content is the text shown (after a group sender's prefix). */
    public void setReceipt(String receiptId, String receiptContent) {
        this.receiptId = receiptId;
        this.receiptContent = receiptContent;
        // Replaces only the text after the group prefix. Body "<u1@host>:hi" has content "hi" of
        // length 2, so its first 10 characters "<u1@host>:" are kept and the receipt content is
        // appended. Without a group sender the content is the whole body, so the whole body is
        // replaced.
        body = body.substring(0, body.length() - getBodyContent().length()) + receiptContent;
    }

    public String getReceiptUnread() {
        return receiptUnread;
    }

    public String getX_msgid() {
        return x_msgid;
    }

    public void setX_msgid(String x_msgid) {
        this.x_msgid = x_msgid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGroupFrom() {
        return groupFrom;
    }

    public int getFileUpLoadProportion() {
        return fileUpLoadProportion;
    }

    public void setFileUploadProportion(int proportion) {
        this.fileUpLoadProportion = proportion;
    }

    public boolean isAudioRead() {
        return audioRead;
    }

    public String getCurrentUsername() {
        return currentUsername;
    }

    public String getReferId() {
        return referId;
    }

    public String getAtNumbers() {
        return atNumbers;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getOrginalBody() {
        return orginalBody;
    }

    public void setOrginalBody(String orginalBody) {
        this.orginalBody = orginalBody;
    }

    public String getOrginalMimeType() {
        return orginalMimeType;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public boolean isAt2() {
        return isAt2;
    }

    public void setAt2(boolean isAt2) {
        this.isAt2 = isAt2;
    }

    public String getEmojiReplyContent() {
        return emojiReplyContent;
    }

    public String getUrgent() {
        return urgent;
    }

    public String getPin() {
        return pin;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public UrlContentBean getUrlContentBean() {
        // Parses on every call. An empty or malformed url_content gives null.
        return UrlContentBean.Companion.parse(urlContent);
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public String getChatRobotId() {
        return chatRobotId;
    }

    public void setChatRobotId(String chatRobotId) {
        this.chatRobotId = chatRobotId;
    }

    /** show_calendar: -1 not decided yet, 0 dismissed, 1 shown. */
    public boolean isShowCalendar() {
        // Only 1 counts as shown; both -1 and 0 give false.
        return showCalendar == 1;
    }

    /** An undecided received text that names a time offers the calendar bar. */
    public boolean needShowCalendar(Context context) {
        // Offers the bar only for undecided, incoming, non-empty text/plain rows. The time pattern
        // is searched only in the text after any group prefix.
        return showCalendar == -1 && !isOutgoing() && "text/plain".equals(mimeType)
                && !TextUtils.isEmpty(body) && TIME_IN_TEXT.matcher(getBodyContent()).find();
    }

    public static int getUnreadMessageCount() {
        Cursor c = null;
        try {
            // Reads the first column of the first row the provider returns for the unread-count
            // URI. A null or empty cursor, or a query that throws, gives 0, and the cursor is
            // closed in every case.
            c = MyApplication.getApp().getContext().getContentResolver()
                    .query(THREAD_UNREAD_COUNT_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "getUnreadMessageCount", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    public static int getUnreadMessageCountByUserName(String userName) {
        Cursor c = null;
        try {
            // Counts the unread rows from this sender with a count(*) projection, binding the
            // sender as an argument. Errors and empty results give 0.
            c = MyApplication.getApp().getContext().getContentResolver().query(MESSAGE_URI,
                    new String[]{"count(*)"}, "sender = ? AND read = 0", new String[]{userName}, null);
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "getUnreadMessageCountByUserName", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /** Conversations with unread messages; the caller closes the cursor. */
    public static Cursor getUnreadMessageCountList() {
        // Conversation rows whose unread_count is above 0. The query is not wrapped in a try, so a
        // failure reaches the caller, and the cursor may be null.
        return MyApplication.getApp().getContext().getContentResolver().query(CONVERSATION_URI,
                null, "unread_count > ?", new String[]{"0"}, null);
    }
}
