/*
 * Builds an announcement message. It keeps the API message setup from ApiMessageBean, then marks
 * the message flagged and switches its MIME type to text/announcement.
 */
package app.commonlib.message;

import android.content.Context;

import sip.pjsip.PjSipService;

import org.jetbrains.annotations.NotNull;

/**
 * 通告
 */
public final class AnnouncementMessageBean extends ApiMessageBean {
    public AnnouncementMessageBean(@NotNull String message, @NotNull PjSipService pjSipService, @NotNull String callee, @NotNull Context context) {
        super(message, pjSipService, callee, context);
        setFlagged(true);
        setMimeType("text/announcement");
    }
}
